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
		this.mTaskCtrl = mTaskCtrl;
		
		//发待处理消息
        ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
        examInfo.examName = 8;
        examInfo.examStatus = 1;
		examManager.sendExamMsg(2, examInfo);
		examManager.addExamInfos(examInfo);
        
        //发开始消息
        ExamManager.ExamInfo examInfo1 = new ExamManager.ExamInfo();
        examInfo1.examName = 8;
        examInfo1.examStatus = 2;
        examInfo1.contentDes = examManager.resUtil.getString("exam_hardware");
        examManager.sendExamMsg(2, examInfo1);
		//查询
		HashMap<String,Object> result = HardwareCheckService.getHardWareCheck();
		// Stays "1" unless the response carries a code; any code, even a non-200 one, counts as a
		// reachable network.
		examBean.isNetworkErrorInHardware="1";
		if( (result!=null) && (result.get("code")!= null)){
			String code = (String)result.get("code");
			examBean.isNetworkErrorInHardware="0";
			if(code.equals("200")){//OK
				// Score and percent are only updated on code "200", so earlier values survive
				// failures.
				if( (result!=null) && (result.get("score")!= null)){
					examBean.hardwareScore = (String)result.get("score");
				}
				if( (result!=null) && (result.get("beatpercent")!= null)){
					// The percent sign is removed so only the number is stored.
					examBean.beatpercent = ((String)result.get("beatpercent")).replace("%", "");
				}
			}
		}
		
		//发结束消息
        ExamManager.ExamInfo examInfo2 = new ExamManager.ExamInfo();
        examInfo2.examName = 8;
        if(mTaskCtrl.checkStop()){
        	examInfo2.examStatus = 3;
        }
        else{
            examInfo2.examStatus = 4;
        }
        examInfo2.examScore = examManager.getExamScore(8);
        // Order is score, beat percent, network-error flag; receivers rely on these positions.
        examInfo2.examData = new String[]{examBean.hardwareScore,examBean.beatpercent,examBean.isNetworkErrorInHardware};
        examManager.sendExamMsg(2, examInfo2);
        examManager.addExamInfos(examInfo2);
        
        long s2=System.currentTimeMillis()-s;
		return true;
	}
}
