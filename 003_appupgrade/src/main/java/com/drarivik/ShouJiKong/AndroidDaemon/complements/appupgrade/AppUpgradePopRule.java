/*
 * Ranks pending app upgrades and turns them into a stored count, a one-line summary and optional
 * notifications. saveUpgradeNumToDB is the entry point. It loads upgrade rows through
 * AppUpgradeCompt.handleSQL when none are passed in, drops ignored packages with removeIgnoredApp,
 * and orders the rest with sortUpgradeList. That ordering uses run-count stats together with the
 * static superStarApps and garbageApps collections of AppGetManagerCompt. For fromType 1 it also
 * builds colored title and body Spannables, and it may first push a single-app notification picked
 * by sortUpgradeListForOne. Nothing is cached here: every call re-queries the database.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppStatAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppStatCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.comm.Int;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class AppUpgradePopRule {
	private static final String TAG = "AppUpgradePopRule";
	/**
	 * Number of alternative texts per notification template; getIndex draws an index in 0..4 from
	 * it, so every AppUpgradeChinese array indexed with that value needs at least five entries.
	 */
	private static final int NOTIFICATION_CONTENT_NUM = 5;
	
	/**
	 * Removes, in place, every bean whose package name is a key in the ignored-app map and returns
	 * the removed beans. It returns an empty list when the query gives a map but nothing matches,
	 * and null when the query result is not a map or either argument is null.
	 */
	private static ArrayList<AppUgradeBean> removeIgnoredApp(ArrayList<AppUgradeBean> list, AppUpgradeCompt apc) {
		ArrayList<AppUgradeBean> ignoreApps = null;
		if (apc != null && list != null) {
			Object result = apc.handleSQL("AppDbAdapter.QUERY_IGNORED_APP_ALL", null, (short) 5, "TABLE_NAME_MARKETAPPLIST");
			if (result != null && result instanceof HashMap<?, ?>) {
				apc.log(Log.INFO, TAG, "QUERY_IGNORED_APP_ALL data");
				HashMap<String, String> ignoredApps = (HashMap<String, String>) result;
				// Created before the size check so that an empty ignored map still yields an empty
				// list rather than null.
				ignoreApps = new ArrayList<AppUgradeBean>();
				if (ignoredApps.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Object tempObj = list.get(i);
						if (tempObj != null && tempObj instanceof AppUgradeBean) {
							AppUgradeBean upgradeBean = (AppUgradeBean) tempObj;
							if (ignoredApps.containsKey(upgradeBean.getPkname())) {
								ignoreApps.add(upgradeBean);
							}
						}
					}
					if (ignoreApps.size() > 0) {
						// removeAll matches by equals on the beans, so the same objects taken from
						// the list are removed.
						list.removeAll(ignoreApps);
					}
				}
			}
		}
		return ignoreApps;
	}

	/**
	 * Groups beans into super-star apps, apps with run stats and the rest, sorts each group by
	 * descending rank and concatenates them in that order. superAppSize receives the super-group
	 * size, which the notification texts use; it is reset to 0 first so early returns leave it at
	 * 0. The result is a new list, or null when list or apc is null.
	 */
	public static ArrayList<AppUgradeBean> sortUpgradeList(ArrayList<AppUgradeBean> list, 
			boolean isForNotify, AppUpgradeCompt apc, Int superAppSize) {
		superAppSize.value = 0;
		if (list == null) {
			return null;
		}
		if (apc != null) {
			ArrayList<AppUgradeBean> superApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> hasStatApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> normalApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> resultApps = null;
			Object result = null;
			HashMap<String, AppStatCompt> list_as = null;
			result = apc.handleSQL("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",
					null, (short) 5, "TABLE_NAME_APPRUN");
			// Builds a package-name to run-stat map from the query; it stays null if the query
			// gives no map, so every app then falls into the super or normal group.
			if (result != null && result instanceof HashMap<?, ?>) {
				apc.log(Log.INFO, TAG, "QUERY_APPSTAT_ORDER_BY_RUN_TIMES data");
				list_as = new HashMap<String, AppStatCompt>();
				HashMap<String, Object> as = (HashMap<String, Object>) result;
				if (as != null && list != null) {
					Iterator<Map.Entry<String, Object>> iter = as.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Object> entry = iter.next();
						IAppStat asa = new AppStatAdapter(entry.getValue());
						AppStatCompt as_compt = new AppStatCompt();
						setAppStatCompt(as_compt, asa);
						list_as.put(entry.getKey(), as_compt);
					}
				}
			}
			for (int i=0; i < list.size(); i++) {
				AppUgradeBean upgradeBean = list.get(i);
				if (upgradeBean != null) {
					// A super-star app's rank is its own run count times the superStarApps run
					// count, e.g. 7 runs times 3 gives 21; without stats its rank is 0.
					if (AppGetManagerCompt.superStarApps != null && AppGetManagerCompt.superStarApps.containsKey(upgradeBean.getPkname())) {
						if (list_as != null && list_as.size() > 0 && list_as.containsKey(upgradeBean.getPkname())) {
							int rt = AppGetManagerCompt.superStarApps.get(upgradeBean.getPkname()).getRunTimes();
							upgradeBean.setAppUsedRank(list_as.get(upgradeBean.getPkname()).getRunTimes()*rt);
						} else {
							upgradeBean.setAppUsedRank(0);
						}
						superApps.add(upgradeBean);
					} else if (list_as != null && list_as.size() > 0 && list_as.containsKey(upgradeBean.getPkname())) {
						upgradeBean.setAppUsedRank(list_as.get(upgradeBean.getPkname()).getRunTimes());
						hasStatApps.add(upgradeBean);
					} else {
						normalApps.add(upgradeBean);
					}
					// Applied after grouping, so a garbage app stays in its group but drops to -1
					// and sorts to that group's end.
					if (AppGetManagerCompt.garbageApps.contains(upgradeBean.getPkname())) {
						upgradeBean.setAppUsedRank(-1);
					}
				}
			}
			
			// With isCheckAppState false, sortList only orders by the ranks set above; groups
			// never mix, so any super app precedes every stat app regardless of rank.
			sortList(superApps, list_as, false);
			sortList(normalApps, list_as, false);
			sortList(hasStatApps, list_as, false);
			resultApps = new ArrayList<AppUgradeBean>();
			if (superApps.size() > 0) resultApps.addAll(superApps);
			if (hasStatApps.size() > 0) resultApps.addAll(hasStatApps);
			if (normalApps.size() > 0) resultApps.addAll(normalApps);
			superAppSize.value = superApps.size();
			return resultApps;
		}
		return null;
	}

	/**
	 * Copies every stat field from the adapter into a fresh AppStatCompt; does nothing if either
	 * argument is null.
	 */
	private static void setAppStatCompt(AppStatCompt as_compt, IAppStat asa) {
		if (asa != null && as_compt != null) {
			as_compt.setPackageName(asa.getPackageName());
			as_compt.setRunTimes(asa.getRunTimes());
			as_compt.setTotalTime(asa.getTotalTime());
			
			as_compt.setName(asa.getName());
			as_compt.setBeginTime(asa.getBeginTime());
			as_compt.setRunOneTime(asa.getRunOneTime());
			as_compt.setVerCode(asa.getVerCode());
		}
	}

	//isForNotify is true, apps with signature type 4 are not put in a separate group.
	//isGetRes is true, just return one AppUpgradeBean or null if none exist.
	private static AppUgradeBean sortUpgradeListForOne(ArrayList<AppUgradeBean> list, 
			boolean isForNotify, boolean isGetRes, AppUpgradeCompt apc) {
		if (list == null || list.size() == 0) {
			return null;
		}
		// With isGetRes false, the method only groups and re-ranks the beans as a side effect and
		// returns null.
		if (apc != null) {
			ArrayList<AppUgradeBean> superApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> plusApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> normalSysApps = new ArrayList<AppUgradeBean>();
			ArrayList<AppUgradeBean> normalApps = new ArrayList<AppUgradeBean>();
			Object result = null;
			HashMap<String, AppStatCompt> list_as = null;
			result = apc.handleSQL("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",
					null, (short) 5, "TABLE_NAME_APPRUN");
			if (result != null && result instanceof HashMap<?, ?>) {
				apc.log(Log.INFO, TAG, "QUERY_APPSTAT_ORDER_BY_RUN_TIMES data 0");
				list_as = new HashMap<String, AppStatCompt>();
				HashMap<String, Object> as = (HashMap<String, Object>) result;
				if (as != null && list != null) {
					Iterator<Map.Entry<String, Object>> iter = as.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Object> entry = iter.next();
						IAppStat asa = new AppStatAdapter(entry.getValue());
						AppStatCompt as_compt = new AppStatCompt();
						setAppStatCompt(as_compt, asa);
						list_as.put(entry.getKey(), as_compt);
					}
				}
			}
			for (int i=0; i < list.size(); i++) {
				AppUgradeBean upgradeBean = list.get(i);
				if (upgradeBean != null) {
					if (AppGetManagerCompt.superStarApps != null && AppGetManagerCompt.superStarApps.containsKey(upgradeBean.getPkname())) {
						if (list_as != null && list_as.size() > 0 && list_as.containsKey(upgradeBean.getPkname())) {
							int rt = AppGetManagerCompt.superStarApps.get(upgradeBean.getPkname()).getRunTimes();
							upgradeBean.setAppUsedRank(list_as.get(upgradeBean.getPkname()).getRunTimes()*rt);
						} else {
							upgradeBean.setAppUsedRank(0);
						}
						superApps.add(upgradeBean);
					} else if (!isForNotify && upgradeBean.getSignatureType() == 4) {
						plusApps.add(upgradeBean);
					} else if (upgradeBean.getIsSysApp()) {
						normalSysApps.add(upgradeBean);
					} else {
						normalApps.add(upgradeBean);
					}
				}
			}
			// The normal group is re-ranked from the stats (isCheckAppState true), overwriting
			// ranks set earlier; normalSysApps is never sorted or returned.
			sortList(superApps, list_as, false);
			if (!isForNotify) sortList(plusApps, list_as, true);
			sortList(normalApps, list_as, true);
			if (isGetRes) {
				if (superApps.size() > 0) {
					AppUgradeBean res = superApps.get(0);
					// The top super app is chosen only with a positive rank, i.e. it has run stats
					// with a non-zero product; otherwise the normal group is tried.
					if (res.getAppUsedRank() > 0) {
						return res;
					}
				}
				if (normalApps.size() > 0) {
					ArrayList<AppStatCompt> normalAppsSorted = null;
					// A second query, with argument 3, must return a list of stat rows; their
					// order, not the map order, decides which normal app wins.
					Object list_normalAppsSorted = apc.handleSQL("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",
							3, (short) 5, "TABLE_NAME_APPRUN");
					if (list_normalAppsSorted != null && list_normalAppsSorted instanceof ArrayList<?>) {
						apc.log(Log.INFO, TAG, "QUERY_APPSTAT_ORDER_BY_RUN_TIMES data 1");
						normalAppsSorted = new ArrayList<AppStatCompt>();
						ArrayList<Object> as = (ArrayList<Object>) list_normalAppsSorted;
						for (Object aso : as) {
							if (aso != null) {
								IAppStat asa = new AppStatAdapter(aso);
								AppStatCompt as_compt = new AppStatCompt();
								setAppStatCompt(as_compt, asa);
								normalAppsSorted.add(as_compt);
							}
						}
					}
					if (normalAppsSorted != null && normalAppsSorted.size() > 0) {
						// Walks the stats in returned order and returns the first normal app whose
						// package matches and is not in garbageApps.
						for(int i = 0 ; i < normalAppsSorted.size(); i++){
							for(int j = 0; j < normalApps.size(); j++){
								// This break leaves only the inner loop, so a stat row with fewer
								// than one run is skipped and the outer loop moves to the next
								// row.
								if (normalAppsSorted.get(i).getRunTimes()<1) {
									break;
								}
								
								if(normalAppsSorted.get(i).getPackageName().equals(normalApps.get(j).getPkname()) 
										&& !AppGetManagerCompt.garbageApps.contains(normalAppsSorted.get(i).getPackageName())){
									return normalApps.get(j);
								}
							}
						}
					}
				}
				// Reached when no super app has a positive rank and no normal app matches a used,
				// non-garbage stat row.
				return null;
			}
		}
		return null;
	}
	
	//isCheckAppState re-ranks the apps by the run times in hs_as before sorting
	private static void sortList(ArrayList<AppUgradeBean> list, 
			HashMap<String, AppStatCompt> hs_as, boolean isCheckAppState) {
		// Sorts the list in place; null or empty lists are left alone.
		if (list != null && list.size() != 0) {
			// Stat-listed non-garbage apps take their run count as rank, garbage apps get -1, and
			// any other app keeps its current rank.
			if (isCheckAppState && hs_as != null && hs_as.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					IAppUpgradeBean upgradeBean = list.get(i);
					if (upgradeBean != null) {
						if (hs_as.containsKey(upgradeBean.getPkname()) 
								&& !AppGetManagerCompt.garbageApps.contains(upgradeBean.getPkname())) {
							upgradeBean.setAppUsedRank(hs_as.get(upgradeBean.getPkname()).getRunTimes());
						} else if (AppGetManagerCompt.garbageApps.contains(upgradeBean.getPkname())) {
							upgradeBean.setAppUsedRank(-1);
						}
					}
				}
			}
			// Orders by descending rank, e.g. ranks 5, -1, 12 become 12, 5, -1; Collections.sort
			// is stable, so equal ranks keep their input order.
			Collections.sort(list, new Comparator<AppUgradeBean>() {
				@Override
				public int compare(AppUgradeBean lhs, AppUgradeBean rhs) {
					return (lhs.getAppUsedRank() < rhs.getAppUsedRank() ? 1 : lhs.getAppUsedRank() > rhs.getAppUsedRank() ? -1 : 0);
				}
			});
		}
	}
	
	/**
	 * Parses a comma-separated package list into stat entries ranked by position: "a, b ,c" gives
	 * a=3, b=2, c=1. Returns null for a null or empty string.
	 */
	public static HashMap<String, AppStatCompt> getHashMapFromString(String pkg_rtimes) {
		if (TextUtils.isEmpty(pkg_rtimes)) return null;
		HashMap<String, AppStatCompt> htm = new HashMap<String, AppStatCompt>();
		String[] tmp = pkg_rtimes.split(",");
		for(int i=0;i<tmp.length;i++){
		    String tmp1 = tmp[i].trim();
		    AppStatCompt as = new AppStatCompt();
		    as.setPackageName(tmp1);
		    // Earlier names get higher run counts; a repeated name keeps the value of its last
		    // occurrence, because put overwrites.
		    as.setRunTimes(tmp.length - i);
		    htm.put(tmp1, as);
		}
		return htm;
	}
	
	//fromType == 1 also posts the upgrade notification
	//isIgnore is true, ignored apps are removed from the list first
	public static void saveUpgradeNumToDB(ArrayList<Object> aul, int fromType, boolean isIgnore, AppUpgradeCompt apc) {
		// Every path that gets past the null check ends by reporting the collect result and
		// updating the upgrade count, including the zero-app returns.
		if (apc != null) {
			
			// With no list supplied, the method loads all upgrade rows itself; if there are none
			// it saves a zero count with the fixed summary string and returns.
			if (aul == null) {
				aul = (ArrayList<Object>) apc.handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, 
						(short) 5, "TABLE_NAME_MARKETAPPLIST");
				if (aul == null || aul.size() < 1) {
					apc.log(Log.INFO, TAG, "QUERY_ALL_UPGRADE_APP data 0");
					apc.notifyCollectResult(true);
					apc.savePushInfo(0, "无可升级应用", false);
					apc.updateNumFromGetUpgradeChange(0);
					return;
				}
			}
			// Converts the raw rows to beans; ignored apps are removed only when isIgnore is set.
			ArrayList<AppUgradeBean> alb = apc.createAppUgradeBeanLst(aul);
			if (isIgnore) {
				removeIgnoredApp(alb, apc);
			}
			Int superAppSize = new Int(0);
			// The list is replaced by the sorted copy, so alb.get(0) below is the highest-ranked
			// app and superAppSize holds the super-group size.
			alb = sortUpgradeList(alb, false, apc, superAppSize);
			if (alb == null || alb.size() < 1) {
				apc.savePushInfo(0, "无可升级应用", false);
				apc.notifyCollectResult(true);
				apc.updateNumFromGetUpgradeChange(0);
				return;
			}
			String summary = null;
			// The summary names up to three apps in ranked order, joined by full-width commas.
			if(alb.size() == 1){
				summary = alb.get(0).getName() + "可升级";
            }else if(alb.size() == 2){                    	
            	summary = alb.get(0).getName() + "，" + alb.get(1).getName() + "可升级";
            }else if(alb.size() == 3){                    	
            	summary = alb.get(0).getName() + "，" + alb.get(1).getName() + "，" + 
            			alb.get(2).getName() + "可升级";
            }else {                                                                                          	
            	// With four or more apps, the summary lists the first three names and then the
            	// total count, e.g. 5 for five apps.
            	summary = alb.get(0).getName() + "，" + alb.get(1).getName() + "，" + 
            			alb.get(2).getName() + "等" + String.format("%s个应用可升级", alb.size());
            }
			// fromType 2 and 3 only store the summary, with the flag true and false respectively.
			// fromType 1 also builds and posts notifications. Other values store nothing here but
			// still reach the count update below.
			switch (fromType) {
			case 2:
				apc.savePushInfo(alb.size(), summary, true);
				break;
			case 3:
				apc.savePushInfo(alb.size(), summary, false);
				break;
			case 1:	
                final Spannable upgradeTitle;
                final Spannable upgradeDesc;
				String tit = null, des = null;
				int _cutoff_size_byte = 0;
				String cutoff_size = null;
				// bytes saved by patch upgrades
				for (int i = 0; i < alb.size(); i++) {
					AppUgradeBean aub = alb.get(i);
					// Only signature types 0 and 4 with a positive patch size add their full size
					// minus patch size. For example, 10,000,000 minus 4,000,000 adds 6,000,000
					// bytes.
					if (!(aub.getSignatureType() == 0 || aub.getSignatureType() == 4)) continue;
					if (aub.getPatchSize() > 0) {
						_cutoff_size_byte += aub.getSizeInt() - aub.getPatchSize();
					}
				}
				// getSize turns the saved bytes into megabytes with one decimal; 6,000,000 bytes
				// gives "5.7M".
				if (_cutoff_size_byte > 0) {
					cutoff_size = ""+getSize(_cutoff_size_byte) + "M";
				}
				// One random index picks the template variant, and the same index is used for both
				// title and body.
				int sti = getIndex();
				// Template choice depends on three things: whether any super app exists, whether
				// patches save bytes, and whether there are 1, 2 or more apps. With more than two,
				// the title names the first two apps followed by an extra character.
				if (superAppSize.value > 0) {
					if (_cutoff_size_byte > 0) {
						if (alb.size() == 1) {
							tit = String.format(AppUpgradeChinese.upgrade_super_one_titles[sti],
									alb.get(0).getName()+" V"+alb.get(0).getNewversion());
							AppUgradeBean aub = alb.get(0);
							String ds = aub.getDescription();
							if (!TextUtils.isEmpty(ds)) {
								des = ds;
							} else {
								des = String.format(AppUpgradeChinese.upgrade_super_one_bodys[sti],aub.getSize());
							}
						} else if (alb.size() == 2) {
							tit = String.format(AppUpgradeChinese.upgrade_cutoff_size_super_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName());
							des = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_bodys[sti],
									" "+alb.size()+" ", cutoff_size);
						} else if (alb.size() > 2) {
							tit = String.format(AppUpgradeChinese.upgrade_cutoff_size_super_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName()+String.format("等"));
							des = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_bodys[sti],
									" "+alb.size()+" ", cutoff_size);
						}
					} else {
						if (alb.size() == 1) {
							tit = String.format(AppUpgradeChinese.upgrade_super_one_titles[sti],
									alb.get(0).getName()+" V"+alb.get(0).getNewversion());
							AppUgradeBean aub = alb.get(0);
							String ds = aub.getDescription();
							if (!TextUtils.isEmpty(ds)) {
								des = ds;
							} else {
								des = String.format(AppUpgradeChinese.upgrade_super_one_bodys[sti],aub.getSize());
							}
						} else if (alb.size() == 2) {
							tit = String.format(AppUpgradeChinese.upgrade_super_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName());
							des = String.format(AppUpgradeChinese.upgrade_super_two_bodys[sti],
									" "+alb.size()+" ");
						} else if (alb.size() > 2) {
							tit = String.format(AppUpgradeChinese.upgrade_super_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName()+String.format("等"));
							des = String.format(AppUpgradeChinese.upgrade_super_two_bodys[sti],
									" "+alb.size()+" ");
						}
					}
				} else {
					if (_cutoff_size_byte > 0) {
						if (alb.size() == 1) {
							tit = String.format(AppUpgradeChinese.upgrade_cutoff_size_one_titles[sti],
									alb.get(0).getName()+" V"+alb.get(0).getNewversion());
							des = String.format(AppUpgradeChinese.upgrade_cutoff_size_one_bodys[sti],
									cutoff_size);
						} else if (alb.size() == 2) {
							tit = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName());
							des = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_bodys[sti],
									" "+alb.size()+" ", cutoff_size);
						} else if (alb.size() > 2) {
							tit = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName()+String.format("等"));
							des = String.format(AppUpgradeChinese.upgrade_cutoff_size_two_bodys[sti],
									" "+alb.size()+" ", cutoff_size);
						}
					} else {
						if (alb.size() == 1) {
							tit = String.format(AppUpgradeChinese.upgrade_normal_one_titles[sti],
									alb.get(0).getName()+" V"+alb.get(0).getNewversion());
							des = String.format(AppUpgradeChinese.upgrade_normal_one_bodys[sti]);
						} else if (alb.size() == 2) {
							tit = String.format(AppUpgradeChinese.upgrade_normal_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName());
							des = String.format(AppUpgradeChinese.upgrade_normal_two_bodys[sti],
									" "+alb.size()+" ");
						} else if (alb.size() > 2) {
							tit = String.format(AppUpgradeChinese.upgrade_normal_two_titles[sti],
									alb.get(0).getName()+"，"+alb.get(1).getName()+String.format("等"));
							des = String.format(AppUpgradeChinese.upgrade_normal_two_bodys[sti],
									" "+alb.size()+" ");
						}
					}
				}
				// With one super app, its own description is shown as is; otherwise the body is
				// colored at the first occurrence of the size text, over the size length plus one
				// character.
				if ((superAppSize.value == 1) && alb.size() == 1) {
					AppUgradeBean aub = alb.get(0);
					String ds = aub.getDescription();
					if (TextUtils.isEmpty(ds)) {
						String sizestr = String.format("%s", ""+aub.getSize());
						upgradeDesc = colorationContent(des, des.indexOf(sizestr), sizestr.length()+1, 0, 0, false);
					} else {
						upgradeDesc = new SpannableString(ds);
					}
				} else {
					// The body colors the first occurrence of the app count and, when bytes are
					// saved, of the size string; a -1 or 0 index leaves that part uncolored.
					if (_cutoff_size_byte > 0) {
						upgradeDesc = colorationContent(des, des.indexOf(""+alb.size()), String.valueOf(alb.size()).length(), 
								des.indexOf(cutoff_size), cutoff_size.length(), false);
					} else {
						upgradeDesc = colorationContent(des, des.indexOf(""+alb.size()), String.valueOf(alb.size()).length(), 
								0, 0, false);
					}
				}
				// The title colors the first occurrence of the top app's name. colorationTitle
				// returns null if the name is not found.
				upgradeTitle = colorationTitle(tit, 
						tit.indexOf(alb.get(0).getName()), alb.get(0).getName().length(), false);
				final Spannable spTitle = upgradeTitle;
				final Spannable spContent = upgradeDesc;
				final int size = alb.size();
            	// When the preference check returns false and a single-app notification was sent,
            	// the recommendation time is stored and the count notification is delayed;
            	// otherwise it is posted now.
            	if (!AppUpgradePrefs.isSingleAppRecommendToday() && sendOneAppNotification(apc)) {
            		AppUpgradePrefs.setSingleAppRecommendTime();
            		// the upgrade count notification follows two hours later
            		apc.postRunnableDelayedToHandler(new Runnable() {

						@Override
						public void run() {
							// The notify setting is read when the delayed task runs, not when it
							// is scheduled.
							if (apc.getIsNotifyUpdateApp()) {
                    			apc.sendUpgradeNumNotification(spTitle, spContent, size);
                    		}
						}
						
					}, 7200000L);
            	} else {
            		if (apc.getIsNotifyUpdateApp()) {
            			apc.sendUpgradeNumNotification(spTitle, spContent, size);
            		}
            	}
                // fromType 1 stores the summary with the flag set, as fromType 2 does.
                apc.savePushInfo(alb.size(), summary, true);
                break;	
			default:
				break;
			}
			apc.notifyCollectResult(true);
			apc.updateNumFromGetUpgradeChange(alb.size());
		}
	}

	/**
	 * Reloads all upgrade rows independently of the caller's list, always removes ignored apps,
	 * and picks one app with sortUpgradeListForOne. Returns true only when an app was found and
	 * its notification was posted.
	 */
	private static boolean sendOneAppNotification(AppUpgradeCompt apc) {
		boolean res = false;
		if (apc != null) {
            ArrayList<Object> aul = (ArrayList<Object>) apc.handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, 
					(short) 5, "TABLE_NAME_MARKETAPPLIST");
            if (aul != null && aul.size() >= 1) {
				apc.log(Log.INFO, TAG, "QUERY_ALL_UPGRADE_APP data 1");
				ArrayList<AppUgradeBean> alb = apc.createAppUgradeBeanLst(aul);
				removeIgnoredApp(alb, apc);
				
				int index = getIndex();
				String tit = null, des = null;
				// isForNotify true keeps signature type 4 apps in the system or normal group;
				// isGetRes true makes the call return the single chosen bean.
				AppUgradeBean aub = sortUpgradeListForOne(alb, true, true, apc);
				if (aub != null) {
					apc.log(Log.INFO, TAG, "QUERY_ALL_UPGRADE_APP data 2");
					tit = String.format(AppUpgradeChinese.upgrade_super_one_titles[index],
							aub.getName()+" V"+aub.getNewversion());
					StringBuilder sbTitle = new StringBuilder();
					// The receiver gets the title as "start|len|title", e.g. "0|5|" followed by
					// the title when the five-character name starts it.
					encodeHead(sbTitle, tit.indexOf(aub.getName()), aub.getName().length());
					sbTitle.append(tit);
					if (!TextUtils.isEmpty(aub.getDescription())) {
						des = aub.getDescription();
					} else {
						des = String.format(AppUpgradeChinese.upgrade_super_one_bodys[index], aub.getSize());
					}
					// The description falls back to the size template when the bean has none.
					apc.upgradeAppNotification(sbTitle.toString(), des, aub.getPkname());
					res = true;
				}
			}
		}
		return res;
	}
	
	// prefixes "start|len|" marking the app name inside the title
	private static void encodeHead(StringBuilder sb, int start, int len) {
		if (sb == null) sb = new StringBuilder();
		sb.append(start);
		sb.append("|");
		sb.append(len);
		sb.append("|");
	}

	/**
	 * Wraps text in a Spannable and colors the app-count and size ranges. A range is applied only
	 * when its start and length are both positive, so text at index 0 is never colored. Exceptions
	 * from setSpan are swallowed, and the text is returned with whatever spans were already set.
	 */
	private static Spannable colorationContent(String text, int appNumStart, int appNum_length, int sizeStart, int size_length, boolean isBold) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Spannable sp = new SpannableString(text);
		try {
			if (isBold) sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), appNumStart, appNumStart+appNum_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (appNumStart > 0 && appNum_length > 0) sp.setSpan(new ForegroundColorSpan(0xfff62d12), appNumStart, appNumStart+appNum_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (sizeStart > 0 && size_length > 0) sp.setSpan(new ForegroundColorSpan(0xfff36431), sizeStart, sizeStart+size_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
        return sp;
	}
	
	private static Spannable colorationTitle(String text, int appNameStart, int length, boolean isBold) {
		// Rejects a range that falls outside the text by returning null instead of a Spannable.
		if (TextUtils.isEmpty(text) || appNameStart < 0 || length < 0 || (appNameStart + length) > text.length()) {
			return null;
		}
		Spannable sp = new SpannableString(text);
		try {
			if (isBold) sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), appNameStart, appNameStart+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The name is always colored; bold is added only when isBold is set.
			sp.setSpan(new ForegroundColorSpan(0xff2073d4), appNameStart, appNameStart+length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
        return sp;
	}
	
	/**
	 * Converts bytes to megabytes rounded to one decimal, with a floor of 0.1.
	 */
	private static double getSize(double bytes) {
		double res = 0;
		if (bytes > 0) {
			// 3,250,000 bytes gives 3.099... MB, then 31 after multiplying by 10 and rounding,
			// then 3.1.
			res = (double)Math.round(bytes/1024/1024*10)/10; 
		}
		// Values that round to zero, such as 40,000 bytes (0.038 MB), become 0.1, so a positive
		// saving never shows as 0.
		if (res <= 0) res = 0.1;
		return res;
	}
	
	/**
	 * Returns a uniformly random index from 0 to NOTIFICATION_CONTENT_NUM minus one, creating a
	 * new Random on each call.
	 */
	private static int getIndex() {
		Random rd = new Random();
		int ran = rd.nextInt(NOTIFICATION_CONTENT_NUM);
		if (ran >= NOTIFICATION_CONTENT_NUM || ran < 0) ran = 0;
		return ran;
	}
	
}
