package com.tencent.assistant.component.appdetail;

import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.protocol.jce.RecommendAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the related blocks show when the server sent nothing for them: apps of the phone, as
 * recommendations (RecommendAppInfo) or as apps of the author block (SimpleAppModel).
 */
public class RelatedAppLoader {
	private final AppdetailRelatedView view;

	public RelatedAppLoader(AppdetailRelatedView view) {
		this.view = view;
	}

	public List getDefaultRecommendApps(int count) {
		List list = new ArrayList();
		for (LocalApkInfo a : installed(count)) {
			RecommendAppInfo info = new RecommendAppInfo();
			info.packageName = a.packageName;
			info.appName = a.appName;
			// The app's name goes into both name fields.
			info.name = a.appName;
			list.add(info);
		}
		return list;
	}

	public List getDefaultAuthorApps(int count) {
		List list = new ArrayList();
		for (LocalApkInfo a : installed(count)) {
			SimpleAppModel m = new SimpleAppModel();
			m.packageName = a.packageName;
			m.name = a.appName;
			list.add(m);
		}
		return list;
	}

	private static List<LocalApkInfo> installed(int count) {
		List<LocalApkInfo> all = LocalResManager.getInstance().getLocalApkList();
		// At most count apps, taken from the front of the phone's list: fewer when the phone has
		// fewer, none for count 0. count must not be negative, or subList throws.
		return all.subList(0, Math.min(count, all.size()));
	}
}
