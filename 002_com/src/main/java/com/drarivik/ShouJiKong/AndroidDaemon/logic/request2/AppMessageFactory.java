/*
 * Maps an action id to the AppMessage subclass that handles it and builds it with the caller's
 * view id, action id and data unchanged. Several ids share one class, so that class can see any of
 * those ids through getActionId. Ids 9 and 35, and any id outside 1 to 40, match no case and yield
 * null, so a caller has to handle null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMsg;

import java.util.HashMap;

/**
 * 创建任务消息信息数据，通过任务id，分配指定的任务内容实例
 */
public final class AppMessageFactory {
	
	/**
	 * 创建任务，根据actionId创建任务实例
	 * @param paramInt1 页面Id
	 * @param paramInt2 操作Id
	 * @param paramSendData 任务数据
	 * @return 返回具体Message操作，未知操作Id时返回null
	 */
	public static IAppMsg create(int paramInt1, int paramInt2,
			HashMap<String, Object> paramSendData)
	{
		AppMessage appMessage = null;
		
		// Ids 3, 4, 5, 11, 12, 15, 18, 20, 21, 22, 29 and 37 to 40 all build AppListRequest; 8, 23
		// and 24 build UpdateRequest; 13 and 25 build CatalogListTask; 17 and 26 build
		// LabelRecommendTask.
		switch (paramInt2)
		{
			
		// Step 1. 应用详情数据
	    case 1:
			appMessage = new AppDetailTask(paramInt1, paramInt2, paramSendData);
			break;
	    
   	 	// Step 2. 目录树数据
		case 2:
			appMessage = new CatalogTreeTask(paramInt1, paramInt2, paramSendData);
			break;
		
		// Step 3. 应用列表
        case 3:
        case 4:
        case 5:
        case 11:
        case 12:
        case 15:
        case 18:
        case 20:
        case 21:
        case 22:
        case 29:
        case 37:
        case 38:
        case 39:
        case 40:
			appMessage = new AppListRequest(paramInt1, paramInt2, paramSendData);
			break;
		
		// Step 4. 首页瀑布列表
		case 6:
			appMessage = new HomeMetroListRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 5.快速搜索提示
		case 7:
			appMessage = new SearchQuickTipsRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 6. 更新相关数据
		case 8:
		case 23:
		case 24:
			appMessage = new UpdateRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 7. 标签关联应用
		case 10:
			appMessage = new TagAppsRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 8. 目录列表
		case 13:
		case 25:
			appMessage = new CatalogListTask(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 9. 请求标签列表
		case 14:
			appMessage = new TagListTask(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 10. 标签推荐列表 
		case 17:
		case 26:	
			appMessage = new LabelRecommendTask(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 11. 获得搜索推荐
		case 16:
			appMessage = new SearchRecommendRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 12. 欢迎页请求
		case 19:
			appMessage = new WelcomeTagRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 13. 排行榜的Tab列表
		case 27:
			appMessage = new TabRankListRequest(paramInt1, paramInt2, paramSendData);
			break;
			
		// Step 14. 推荐列表、下载中的应用、事件上报、专题列表
		case 28:
			appMessage = new RecommendRequest(paramInt1, paramInt2, paramSendData);
			break;
		case 30:
			appMessage = new DownloadingAppRequest(paramInt1, paramInt2, paramSendData);
			break;
		case 31:
			appMessage = new EventReportRequest(paramInt1, paramInt2, paramSendData);
			break;
		case 32:
			appMessage = new TopicListRequest(paramInt1, paramInt2, paramSendData);
			break;

		// Step 15. 抽奖界面
		case 33:
			appMessage = new LotteryTask(paramInt1, paramInt2, paramSendData);
			break;

		// Step 16. 终端事件上报
		case 34:
			// Id 34 builds EventReportRequest2, a class apart from the EventReportRequest built
			// for id 31.
			appMessage = new EventReportRequest2(paramInt1, paramInt2,
					paramSendData);
			break;
		// Step 17. 小说列表
		case 36:
			appMessage = new NovelListRequest(paramInt1, paramInt2, paramSendData);
			break;
		}

		return appMessage;
	}
}
