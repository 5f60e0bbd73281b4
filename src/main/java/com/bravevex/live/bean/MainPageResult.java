/*
 * Holds one main-page response as a serializable bean: a code string plus six sections. Five
 * sections wrap a single list of AnchorInfo or AdvertiseInfo, and Tag groups six category wrappers
 * that each hold an AnchorInfo list. Every class only stores and returns references, with no
 * copying, validation or defaults, so any section or list that was never set stays null and
 * readers must check each level. The nested types are package-private, so code outside this
 * package can call the getters but cannot name the types they return.
 */
package com.bravevex.live.bean;

import java.io.Serializable;
import java.util.List;

public class MainPageResult  implements Serializable{
	/**
	 * Fixed stream version id; if it changes, instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * Each section field is null until its setter runs, and its getter returns it unchanged.
	 */
	private Wind wind;
	private Recommend recommend;
	private New new1;
	private  Hot hot;
	private Tag tag;
	private Ads ads;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Wind getWind() {
		return wind;
	}

	public void setWind(Wind wind) {
		this.wind = wind;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}

	public New getNew1() {
		return new1;
	}

	public void setNew1(New new1) {
		this.new1 = new1;
	}

	public Hot getHot() {
		return hot;
	}

	public void setHot(Hot hot) {
		this.hot = hot;
	}

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public Ads getAds() {
		return ads;
	}

	public void setAds(Ads ads) {
		this.ads = ads;
	}

	/**
	 * Section wrapper whose setter keeps the caller's list reference, so a later change made
	 * through either side is visible to the other.
	 */
	static class Wind {
        List<AnchorInfo> windLists;
		public List<AnchorInfo> getWindLists() {
			return windLists;
		}
		public void setWindLists(List<AnchorInfo> windLists) {
			this.windLists = windLists;
		}

}	
	static class Recommend {
        List<AnchorInfo> recommendLists;

		public List<AnchorInfo> getRecommendLists() {
			return recommendLists;
		}
		public void setRecommendLists(List<AnchorInfo> recommendLists) {
			this.recommendLists = recommendLists;
		}

}	
	static class New {
        List<AnchorInfo> newLists;

		public List<AnchorInfo> getNewLists() {
			return newLists;
		}

		public void setNewLists(List<AnchorInfo> newLists) {
			this.newLists = newLists;
		}

		
}	
	static class Hot {
        List<AnchorInfo> hotLists;

		public List<AnchorInfo> getHotLists() {
			return hotLists;
		}

		public void setHotLists(List<AnchorInfo> hotLists) {
			this.hotLists = hotLists;
		}

		
}
	/**
	 * Unlike the other sections, Tag has no list of its own, so reaching anchors takes three
	 * calls, e.g. getTag().getNvShen().getNvShenList(), and any of them may return null.
	 */
	static class Tag {

		static class MengMeiZi {
			List<AnchorInfo> mengMeiZiList;

			public List<AnchorInfo> getMengMeiZiList() {
				return mengMeiZiList;
			}

			public void setMengMeiZiList(List<AnchorInfo> mengMeiZiList) {
				this.mengMeiZiList = mengMeiZiList;
			}


		}

		static class JingBao {
			List<AnchorInfo> jingBaoList;

			public List<AnchorInfo> getJingBaoList() {
				return jingBaoList;
			}

			public void setJingBaoList(List<AnchorInfo> jingBaoList) {
				this.jingBaoList = jingBaoList;
			}


		}
		static class HaoShengYin {
			List<AnchorInfo> haoShengYinList;

			public List<AnchorInfo> getHaoShengYinList() {
				return haoShengYinList;
			}

			public void setHaoShengYinList(List<AnchorInfo> haoShengYinList) {
				this.haoShengYinList = haoShengYinList;
			}


		}
		static class NvShen {
			List<AnchorInfo> nvShenList;

			public List<AnchorInfo> getNvShenList() {
				return nvShenList;
			}

			public void setNvShenList(List<AnchorInfo> nvShenList) {
				this.nvShenList = nvShenList;
			}


		}
		static class ReHuo {
			List<AnchorInfo> reHuoList;

			public List<AnchorInfo> getReHuoList() {
				return reHuoList;
			}

			public void setReHuoList(List<AnchorInfo> reHuoList) {
				this.reHuoList = reHuoList;
			}


		}
		static class GaoXiao {
			List<AnchorInfo> gaoXiaoList;

			public List<AnchorInfo> getGaoXiaoList() {
				return gaoXiaoList;
			}

			public void setGaoXiaoList(List<AnchorInfo> gaoXiaoList) {
				this.gaoXiaoList = gaoXiaoList;
			}


		}


		/**
		 * Category fields start null, so a response that sets only one category leaves the other
		 * five getters returning null.
		 */
		private MengMeiZi mengMeiZi;
		private JingBao jingBao;
		private HaoShengYin haoShengYin;
		private NvShen nvShen;
		private ReHuo reHuo;
		private GaoXiao gaoXiao;
		
		public MengMeiZi getMengMeiZi() {
			return mengMeiZi;
		}

		public void setMengMeiZi(MengMeiZi mengMeiZi) {
			this.mengMeiZi = mengMeiZi;
		}

		public JingBao getJingBao() {
			return jingBao;
		}

		public void setJingBao(JingBao jingBao) {
			this.jingBao = jingBao;
		}

		public HaoShengYin getHaoShengYin() {
			return haoShengYin;
		}

		public void setHaoShengYin(HaoShengYin haoShengYin) {
			this.haoShengYin = haoShengYin;
		}

		public NvShen getNvShen() {
			return nvShen;
		}

		public void setNvShen(NvShen nvShen) {
			this.nvShen = nvShen;
		}

		public ReHuo getReHuo() {
			return reHuo;
		}

		public void setReHuo(ReHuo reHuo) {
			this.reHuo = reHuo;
		}

		public GaoXiao getGaoXiao() {
			return gaoXiao;
		}

		public void setGaoXiao(GaoXiao gaoXiao) {
			this.gaoXiao = gaoXiao;
		}


	}

	/**
	 * The only section typed by AdvertiseInfo rather than AnchorInfo; its field is declared after
	 * the accessors, which Java allows.
	 */
	static class Ads {
		public List<AdvertiseInfo> getAdsLists() {
			return adsLists;
		}

		public void setAdsLists(List<AdvertiseInfo> adsLists) {
			this.adsLists = adsLists;
		}

		List<AdvertiseInfo> adsLists;

	}

	
	
}
