package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.RecommendRuleMatcher;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.RuleBasedRecommenedAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses cloud-recommended apps by checking each one against its rule.
 */
public class AppRecommender {

    /**
     * Find the first app in the given list that matches its rule.
     * @param context Context used in the rule
     * @param appLst the app list
     * @return a list holding the first matched app, if there is any, otherwise return null.
     */
    public static List<RuleBasedRecommenedAppBean> findMatchedApps(
            Context context, List<RuleBasedRecommenedAppBean> appLst) {
        
        if (appLst == null || appLst.size() < 1) {
            return null;
        }
        
        List<RuleBasedRecommenedAppBean> rtnLst = null;
        int matchCnt = 0;
        // Entries with no app, an unknown rule id or a rule that does not match are skipped.
        for (RuleBasedRecommenedAppBean app : appLst) {
            ListAppBean appBean = app.getAppBean();
            if (appBean == null) continue;
            
            int ruleId = app.getRuleId();
            RecommendRuleMatcher rule = RecommendRuleMatcher.RuleFactory.getRecommendRule(context, ruleId);
            if (rule == null) continue;
            if (!rule.match(appBean)) continue;
            //Match.
            if (matchCnt == 0) {
                rtnLst = new ArrayList<RuleBasedRecommenedAppBean>();
            }
            rtnLst.add(app);
            return rtnLst;
        }
        return rtnLst;
    }
    
    /**
     * Simple function to check if the cloud recommended app is installed.
     * @param context the context
     * @param appBean the app to check
     * @return true if installed, otherwise false
     */
    public static boolean isAppInstalled(Context context, ListAppBean appBean) {
        // Null arguments or an empty package name count as not installed.
        if (context == null || appBean == null) {
            return false;
        }
        
        String packageName = appBean.getPkname();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        PackageManager packageManager = context.getPackageManager();
        
        boolean installed;
        try {
            //Throws NameNotFoundException if not installed
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }
}
