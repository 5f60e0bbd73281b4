/*
 * Serializable state for one channel tab: its identity fields (name, channel, types, searchCount),
 * filter option lists with their JSON text forms, the user's current filter picks, and page
 * indexes. Every field is set and read through getters and setters with no checks, so null strings
 * or lists pass straight through. The clone override copies only the identity fields and the
 * selected flag, so filter and paging state must be set again on any copy.
 */
package com.pelvavik.thumb.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelType implements Serializable,Cloneable {

	/**
	 * Fixed serialization version. Data serialized with a different value fails to deserialize
	 * into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String name; // 名称
	private String channel; // 频道
	private boolean selected; // 是否被选中
	private String types; // 频道类型
	private String searchCount; // 当前分类序号：searchCount
	/**
	 * Sort options held as ClassifyItem entries. sortJson is a separate field with its own setter,
	 * so nothing here keeps the list and its JSON text in step.
	 */
	private ArrayList<ClassifyItem> sort; //排序
	
	private String stylesJson; //存放Json格式的Tags
	
	private String areasJson; //存放Json格式的Area
	
	private String yearsJson; //存放Json格式的Year
	
	private String sortJson; //存放Json格式的Sort
	
	private String selectedStyles; //存放用户所选择的“风格”
	private String selectedArea; // 存放用户所选择的“地区”
	private String selectedYears; // 存放用户所选择的“时间”
	private String selectedSort; // 存放用户所选择的“排序”
	
	private boolean defaultSelected; //存放是否默认选中
	
	/**
	 * Both indexes stay 0 until their setters run, and no code here checks them against any list
	 * size.
	 */
	private int curIndex; //记录当前所在的页
	private int defaultIndex; //默认页序号

	/**
	 * These option lists stay null until set. Their getters return the stored list itself, so a
	 * caller that changes it changes this object's state.
	 */
	private ArrayList<ClassifyItem> areas;
	private ArrayList<ClassifyItem> years;
	private ArrayList<ClassifyItem> styles;
	
	
	
    /**
     * Builds a new instance instead of calling super.clone(), so no CloneNotSupportedException can
     * arise. Only name, channel, selected, types and searchCount are copied. The JSON strings, the
     * user picks, defaultSelected, both indexes and all four lists stay null, false or 0 on the
     * copy.
     */
    @Override
    public Object clone() {
        ChannelType channelType = new ChannelType();
        channelType.setName(name);
        channelType.setChannel(channel);
        channelType.setSelected(selected);
        channelType.setTypes(types);
        channelType.setSearchCount(searchCount);
        return channelType;
    }

    
	public String getSelectedStyles() {
		return selectedStyles;
	}

	public void setSelectedStyles(String selectedStyles) {
		this.selectedStyles = selectedStyles;
	}

	public String getSelectedArea() {
		return selectedArea;
	}

	public void setSelectedArea(String selectedArea) {
		this.selectedArea = selectedArea;
	}

	public String getSelectedYears() {
		return selectedYears;
	}

	public void setSelectedYears(String selectedYears) {
		this.selectedYears = selectedYears;
	}

	public String getSelectedSort() {
		return selectedSort;
	}

	public void setSelectedSort(String selectedSort) {
		this.selectedSort = selectedSort;
	}

	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public void setDefaultSelected(boolean defaultSelected) {
		this.defaultSelected = defaultSelected;
	}

	public int getCurIndex() {
		return curIndex;
	}

	public void setCurIndex(int curIndex) {
		this.curIndex = curIndex;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(int defaultIndex) {
		this.defaultIndex = defaultIndex;
	}		


	public String getStylesJson() {
		return stylesJson;
	}


	public void setStylesJson(String stylesJson) {
		this.stylesJson = stylesJson;
	}


	public String getAreasJson() {
		return areasJson;
	}


	public void setAreasJson(String areasJson) {
		this.areasJson = areasJson;
	}


	public String getYearsJson() {
		return yearsJson;
	}


	public void setYearsJson(String yearsJson) {
		this.yearsJson = yearsJson;
	}


	public String getSortJson() {
		return sortJson;
	}


	public void setSortJson(String sortJson) {
		this.sortJson = sortJson;
	}

	public String getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
	}

	public ChannelType() {
		super();
	}

	/**
	 * selected keeps its default of false here; only the three-argument form sets it.
	 */
	public ChannelType(String name, String types) {
		super();
		this.name = name;
		this.types = types;
	}

	public ChannelType(String name, String types, boolean selected) {
		super();
		this.name = name;
		this.selected = selected;
		this.types = types;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public ArrayList<ClassifyItem> getStyles() {
		return styles;
	}

	/**
	 * Stores the given list itself, under the styles field, despite the parameter name.
	 */
	public void setStyles(ArrayList<ClassifyItem> style) {
		this.styles = style;
	}

	public ArrayList<ClassifyItem> getAreas() {
		return areas;
	}

	public void setAreas(ArrayList<ClassifyItem> areas) {
		this.areas = areas;
	}

	public ArrayList<ClassifyItem> getYears() {
		return years;
	}

	public void setYears(ArrayList<ClassifyItem> years) {
		this.years = years;
	}

	public ArrayList<ClassifyItem> getSort() {
		return sort;
	}

	public void setSort(ArrayList<ClassifyItem> sort) {
		this.sort = sort;
	}

	/**
	 * Static accessor for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Prints every scalar field and the sort list, but not the areas, years or styles lists.
	 */
	@Override
	public String toString() {
		return "ChannelType [name=" + name + ", channel=" + channel
				+ ", selected=" + selected + ", types=" + types
				+ ", searchCount=" + searchCount + ", sort=" + sort
				+ ", stylesJson=" + stylesJson + ", areasJson=" + areasJson
				+ ", yearsJson=" + yearsJson + ", sortJson=" + sortJson
				+ ", selectedStyles=" + selectedStyles + ", selectedArea="
				+ selectedArea + ", selectedYears=" + selectedYears
				+ ", selectedSort=" + selectedSort + ", defaultSelected="
				+ defaultSelected + ", curIndex=" + curIndex
				+ ", defaultIndex=" + defaultIndex+ "]";
	}
	

}
