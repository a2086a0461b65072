package com.tencent.assistant.protocol.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** The protocol structs written by writeTo come back equal through readFrom. */
public class JceRoundTripTest {

	/**
	 * out should be a new instance. readFrom fills it from in's bytes, and out is returned.
	 */
	private static <T extends JceStruct> T roundTrip(T in, T out) {
		out.readFrom(new JceInputStream(in.toByteArray()));
		return out;
	}

	@Test
	public void apkInfoWithNestedStructsAndLists() {
		ApkInfo apk = new ApkInfo();
		// 1L << 40 is outside int range, so a long field is tested.
		apk.apkId = 1L << 40;
		// A non-ASCII character checks the string encoding.
		apk.versionName = "2.1 \u7248";
		apk.versionCode = 21;
		apk.iconUrl = new PicInfo();
		apk.iconUrl.url = "http://127.0.0.1/icon.png";
		apk.snapshotsUrl = new ArrayList(Arrays.asList(new SnapshotsPic(), new SnapshotsPic()));
		((SnapshotsPic) apk.snapshotsUrl.get(1)).bigUrl = "big";
		apk.rating = new RatingInfo();
		apk.rating.ratingCount = 7;
		apk.rating.ratingDistribution = new HashMap<Integer, Long>();
		apk.rating.ratingDistribution.put(5, 7L);
		apk.permissions = new ArrayList(Arrays.asList("net", "sms"));
		apk.videoList = new ArrayList();
		apk.apkDownUrl = new ArrayList();
		apk.lang = -3;
		apk.signatureMd5New = "md5";
		ApkInfo back = roundTrip(apk, new ApkInfo());
		// Besides the equals over the whole struct, nested values are checked one by one.
		assertEquals(apk, back);
		assertEquals("big", ((SnapshotsPic) back.snapshotsUrl.get(1)).bigUrl);
		assertEquals(Long.valueOf(7), back.rating.ratingDistribution.get(5));
	}

	@Test
	public void responsesWithStructListsBytesAndLongs() {
		GetAppCategoryResponse cat = new GetAppCategoryResponse();
		AppCategory game = new AppCategory();
		game.categoryName = "games";
		game.iconUrl = new PicInfo();
		game.tagGroupList = new ArrayList(Arrays.asList(new TagGroup(3L, "rpg", null)));
		cat.appCategoryList = new ArrayList(Arrays.asList(game));
		cat.colorCards = new ArrayList();
		cat.commonAppCategoryList = new ArrayList();
		cat.gameColorCards = new ArrayList();
		cat.revision = -1;
		assertEquals(cat, roundTrip(cat, new GetAppCategoryResponse()));

		DownloadAdviceCfg cfg = new DownloadAdviceCfg();
		// Long.MAX_VALUE is the largest value a long list element can hold.
		cfg.appIdList = new ArrayList(Arrays.asList(5L, Long.MAX_VALUE));
		cfg.categoryIdList = new ArrayList();
		cfg.channelId = "c";
		// One chained assignment sets all three fields to "".
		cfg.positiveTips = cfg.recAppPackageName = cfg.tips = "";
		assertEquals(cfg, roundTrip(cfg, new DownloadAdviceCfg()));

		GetRecommendTabPageRequest req = new GetRecommendTabPageRequest();
		req.pageContext = new byte[] {1, 2, 3};
		req.sid = "s";
		GetRecommendTabPageRequest reqBack = roundTrip(req, new GetRecommendTabPageRequest());
		// byte[] equals compares identity, so the contents are compared as text.
		assertEquals(Arrays.toString(req.pageContext), Arrays.toString(reqBack.pageContext));
	}

	@Test
	public void optionalFieldLeftOutReadsAsAbsentAndLaterTagsStillRead() {
		AppCategory c = new AppCategory();
		c.iconUrl = new PicInfo();
		c.column = 4;
		// tagGroupList is left null, and column, which is set after it, must still read back as 4.
		AppCategory back = roundTrip(c, new AppCategory());
		assertNull(back.tagGroupList);
		assertEquals(4, back.column);
	}
}
