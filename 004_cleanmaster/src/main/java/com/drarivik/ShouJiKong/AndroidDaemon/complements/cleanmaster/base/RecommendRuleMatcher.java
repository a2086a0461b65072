/*
 * Decides whether an app may be recommended on the main screen. RuleFactory maps a rule ID to a
 * matcher, and each ID from RULE_100 to RULE_105 yields the same DefaultRule. That rule accepts
 * any non-null app that is not installed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.AppRecommender;

/**
 * 应用推荐规则定义
 * 
 */
public interface RecommendRuleMatcher {
	public static final int RULE_100 = 100;
	public static final int RULE_101 = 101;
	public static final int RULE_102 = 102;
	public static final int RULE_103 = 103;
	public static final int RULE_104 = 104;
	public static final int RULE_105 = 105;
	
	/**
	 * 判断应用是否可以被推送到主界面
	 * 
	 * @param bean 应用信息
	 * @return
	 */
	public boolean match(ListAppBean bean);
	
	public static class RuleFactory{
		public static RecommendRuleMatcher getRecommendRule(Context ctx, int rule_id){
			RecommendRuleMatcher result = null;
			switch (rule_id) {
			case RULE_100:
			case RULE_101:
			case RULE_102:
			case RULE_103:
			case RULE_104:
			case RULE_105:
				result = new DefaultRule(ctx);
				break;
			// Any other ID yields null, so callers must check the result before calling match.
			default:
				result = null;
				break;
			}
			return result;
		}
		
		/**
		 * 默认匹配规则
		 * 
		 * 当条件符合以后，只要应用没安装，都返回true。
		 * 
		 * 
		 */
		private static class DefaultRule implements RecommendRuleMatcher{
			
			private Context mContext;
			
			public DefaultRule(Context ctx){
				mContext = ctx;
			}
			
			@Override
			public boolean match(ListAppBean bean) {
				// Evaluated left to right: a null bean returns false before the installed check,
				// so AppRecommender is never asked about null.
				return bean != null && meetCondition() && !isAppInstalled(bean);
			}
			
			/**
			 * 条件判定
			 * 
			 * @return true 条件符合
			 */
			protected boolean meetCondition(){
				// Returns true unconditionally, so the installed check is the only real filter in
				// DefaultRule.
				return true;
			}
			
			/**
			 * 判断应用是否已经安装，如果未安装 则返回false.
			 * 
			 * @param bean 应用信息
			 * @return
			 */
			private boolean isAppInstalled(ListAppBean bean){
				return AppRecommender.isAppInstalled(mContext, bean);
			}
		}
	}
}
