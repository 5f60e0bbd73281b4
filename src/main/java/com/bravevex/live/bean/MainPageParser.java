/*
 * Turns the hall page JSON into a MainPageResult and flattens it back out for the view. parse
 * builds each anchor section from its array through anchors(), keeping only name and count, and
 * keeps only the title of each ad. getSections and getAds then read the result in a fixed order,
 * so callers can pair sections with names by index without knowing MainPageResult's nested types.
 * The class has only static methods and holds no state.
 */
package com.bravevex.live.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析大厅首页。It sits in the bean package because MainPageResult's sections are package-private.
 * <pre>
 * {code, ads:[{title,pic,url}], wind:[anchor], recommend:[anchor], new:[anchor], hot:[anchor],
 *  tag:{mengMeiZi, jingBao, haoShengYin, nvShen, reHuo, gaoXiao: [anchor]}}
 * anchor = {uid, name, count, pic}
 * </pre>
 */
public final class MainPageParser {

	private MainPageParser() {
	}

	public static MainPageResult parse(String json) throws JSONException {
		JSONObject raw = new JSONObject(json);
		MainPageResult result = new MainPageResult();
		// getString throws JSONException when code is absent, so a reply without it fails the
		// whole parse.
		result.setCode(raw.getString("code"));

		// The four top-level section holders are always set, even when their array is absent;
		// their list is then null rather than empty.
		MainPageResult.Wind wind = new MainPageResult.Wind();
		wind.setWindLists(anchors(raw.optJSONArray("wind")));
		result.setWind(wind);
		MainPageResult.Recommend recommend = new MainPageResult.Recommend();
		recommend.setRecommendLists(anchors(raw.optJSONArray("recommend")));
		result.setRecommend(recommend);
		MainPageResult.New new1 = new MainPageResult.New();
		new1.setNewLists(anchors(raw.optJSONArray("new")));
		result.setNew1(new1);
		MainPageResult.Hot hot = new MainPageResult.Hot();
		hot.setHotLists(anchors(raw.optJSONArray("hot")));
		result.setHot(hot);

		JSONObject tagObj = raw.optJSONObject("tag");
		// Without a tag object, the result's tag stays unset and getSections reports all six tag
		// sections as null.
		if (tagObj != null) {
			MainPageResult.Tag tag = new MainPageResult.Tag();
			MainPageResult.Tag.MengMeiZi mengMeiZi = new MainPageResult.Tag.MengMeiZi();
			mengMeiZi.setMengMeiZiList(anchors(tagObj.optJSONArray("mengMeiZi")));
			tag.setMengMeiZi(mengMeiZi);
			MainPageResult.Tag.JingBao jingBao = new MainPageResult.Tag.JingBao();
			jingBao.setJingBaoList(anchors(tagObj.optJSONArray("jingBao")));
			tag.setJingBao(jingBao);
			MainPageResult.Tag.HaoShengYin haoShengYin = new MainPageResult.Tag.HaoShengYin();
			haoShengYin.setHaoShengYinList(anchors(tagObj.optJSONArray("haoShengYin")));
			tag.setHaoShengYin(haoShengYin);
			MainPageResult.Tag.NvShen nvShen = new MainPageResult.Tag.NvShen();
			nvShen.setNvShenList(anchors(tagObj.optJSONArray("nvShen")));
			tag.setNvShen(nvShen);
			MainPageResult.Tag.ReHuo reHuo = new MainPageResult.Tag.ReHuo();
			reHuo.setReHuoList(anchors(tagObj.optJSONArray("reHuo")));
			tag.setReHuo(reHuo);
			MainPageResult.Tag.GaoXiao gaoXiao = new MainPageResult.Tag.GaoXiao();
			gaoXiao.setGaoXiaoList(anchors(tagObj.optJSONArray("gaoXiao")));
			tag.setGaoXiao(gaoXiao);
			result.setTag(tag);
		}

		JSONArray adsArray = raw.optJSONArray("ads");
		// Ads are set only when the array exists; pic and url in each entry are not read.
		if (adsArray != null) {
			List<AdvertiseInfo> adsList = new ArrayList<AdvertiseInfo>();
			for (int i = 0; i < adsArray.length(); i++) {
				JSONObject obj = adsArray.getJSONObject(i);
				AdvertiseInfo ad = new AdvertiseInfo();
				ad.setTitle(obj.optString("title"));
				adsList.add(ad);
			}
			MainPageResult.Ads ads = new MainPageResult.Ads();
			ads.setAdsLists(adsList);
			result.setAds(ads);
		}
		return result;
	}

	/**
	 * Returns null for an absent array and otherwise a list in array order, so an empty array
	 * gives an empty list. An element that is not an object makes getJSONObject throw, which fails
	 * parse. An absent name or count becomes an empty string through optString.
	 */
	private static List<AnchorInfo> anchors(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		List<AnchorInfo> list = new ArrayList<AnchorInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AnchorInfo anchor = new AnchorInfo();
			anchor.setName(obj.optString("name"));
			anchor.setCount(obj.optString("count"));
			list.add(anchor);
		}
		return list;
	}

	/**
	 * 主播分区，依次为 wind, recommend, new, hot 和六个标签 mengMeiZi, jingBao, haoShengYin,
	 * nvShen, reHuo, gaoXiao；没有的分区为 null
	 */
	public static List<List<AnchorInfo>> getSections(MainPageResult result) {
		// Always ten entries, so index i matches the i-th section name whether or not that section
		// is present; for example a reply with only hot gives nulls at 0 to 2 and 4 to 9.
		List<List<AnchorInfo>> sections = new ArrayList<List<AnchorInfo>>();
		sections.add(result.getWind() == null ? null : result.getWind().getWindLists());
		sections.add(result.getRecommend() == null ? null : result.getRecommend().getRecommendLists());
		sections.add(result.getNew1() == null ? null : result.getNew1().getNewLists());
		sections.add(result.getHot() == null ? null : result.getHot().getHotLists());
		MainPageResult.Tag tag = result.getTag();
		sections.add(tag == null || tag.getMengMeiZi() == null ? null : tag.getMengMeiZi().getMengMeiZiList());
		sections.add(tag == null || tag.getJingBao() == null ? null : tag.getJingBao().getJingBaoList());
		sections.add(tag == null || tag.getHaoShengYin() == null ? null : tag.getHaoShengYin().getHaoShengYinList());
		sections.add(tag == null || tag.getNvShen() == null ? null : tag.getNvShen().getNvShenList());
		sections.add(tag == null || tag.getReHuo() == null ? null : tag.getReHuo().getReHuoList());
		sections.add(tag == null || tag.getGaoXiao() == null ? null : tag.getGaoXiao().getGaoXiaoList());
		return sections;
	}

	public static List<AdvertiseInfo> getAds(MainPageResult result) {
		// Null when the reply had no ads array, since parse then never sets them.
		return result.getAds() == null ? null : result.getAds().getAdsLists();
	}
}
