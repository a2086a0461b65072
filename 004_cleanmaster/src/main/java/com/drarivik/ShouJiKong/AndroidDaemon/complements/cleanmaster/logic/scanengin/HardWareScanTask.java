/*
 * Runs the hardware step of an exam. It reports start and running progress through ExamManager,
 * queries HardwareCheckService, and copies the score and beat percentage into the shared
 * ExamResultBean. It then reports finish or stop together with those values. setExamManager must
 * be called before scan, because scan reads examManager.examBean first.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.HardwareCheckService;

import java.util.HashMap;

public class HardWareScanTask implements IScanTask{
	private ExamResultBean examBean;
	private TaskCtrlImpl mTaskCtrl;
	private ExamManager examManager;
	
	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}
	
	@Override
	public boolean scan(TaskCtrlImpl mTaskCtrl) {
		long s=System.currentTimeMillis();
		
		examBean = examManager.examBean;
		// Kept in a field only. The hardware query itself is not interrupted; stop is checked once
		// it returns.
		this.mTaskCtrl = mTaskCtrl;
		
		//发待处理消息
        ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
        examInfo.examName = ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE;
        examInfo.examStatus = ExamManager.ExamInfo.EXAM_START;
		examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
		examManager.addExamInfos(examInfo);
        
        //发开始消息
        ExamManager.ExamInfo examInfo1 = new ExamManager.ExamInfo();
        examInfo1.examName = ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE;
        examInfo1.examStatus = ExamManager.ExamInfo.EXAM_RUNNING;
        examInfo1.contentDes = examManager.resUtil.getString("exam_hardware");
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo1);
		//查询
		HashMap<String,Object> result = HardwareCheckService.getHardWareCheck();
		// Preset to "1" and set to "0" whenever the service answers with any code.
		examBean.isNetworkErrorInHardware="1";
		if( (result!=null) && (result.get("code")!= null)){
			String code = (String)result.get("code");
			examBean.isNetworkErrorInHardware="0";
			if(code.equals("200")){//OK
				if( (result!=null) && (result.get("score")!= null)){
					examBean.hardwareScore = (String)result.get("score");
				}
				if( (result!=null) && (result.get("beatpercent")!= null)){
					// The percent sign is stripped, e.g. "85%" becomes "85".
					examBean.beatpercent = ((String)result.get("beatpercent")).replace("%", "");
				}
			}
		}
		
		//发结束消息
        ExamManager.ExamInfo examInfo2 = new ExamManager.ExamInfo();
        examInfo2.examName = ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE;
        if(mTaskCtrl.checkStop()){
        	examInfo2.examStatus = ExamManager.ExamInfo.EXAM_STOP;
        }
        else{
            examInfo2.examStatus = ExamManager.ExamInfo.EXAM_FINISH;
        }
        examInfo2.examScore = examManager.getExamScore(ExamManager.ExamInfo.EXAM_MOBILE_HARDWARE);
        // Sent even without a 200 answer, in which case the score fields keep whatever the bean
        // already held.
        examInfo2.examData = new String[]{examBean.hardwareScore,examBean.beatpercent,examBean.isNetworkErrorInHardware};
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo2);
        // Only the start and final entries are stored through addExamInfos; the running message is
        // sent but not stored.
        examManager.addExamInfos(examInfo2);
        
        long s2=System.currentTimeMillis()-s;
		// Returns true whatever the outcome.
		return true;
	}
}
