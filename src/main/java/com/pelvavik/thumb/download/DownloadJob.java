/*
 * Carries one download job into the queue and its task: progress and total length, state, source
 * type, the item being fetched, its child jobs, a flow rate text and unpacking progress. The
 * constructor fills in the item and the child list, so neither is null on a new job. Most fields
 * are public and are read or written directly; only the flow rate goes through accessors.
 */
package com.pelvavik.thumb.download;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作为下载数据的载体传递，处理任务的下载
 * */
public class DownloadJob implements Serializable{
	private static final long serialVersionUID = 1L;
	public long currentProcess; // 当前下载进度
	public long taskTotlength; // 总字节长度
	public int  taskState; // 任务状态
	public int downLoadFrom;//下载类型
	public DownloadItem downloadItem;
	public String canTaskBreak;
	public List<DownloadChildJob> childJobList;
	private String flowRate; // 下载流速
	public long unCompressTotalLength; //解压总长度
	public long unCompressProgress;//解压进度
	public int currentType;//通知栏正在下载的类型
	
	public DownloadJob(){
		downloadItem = new DownloadItem();
		childJobList = new ArrayList<DownloadChildJob>();
	}
	public String getFlowRate() {
		// Fills in a default on first read so callers never show null; a later setFlowRate(null)
		// is replaced again on the next read.
		if (flowRate == null) {
			flowRate = "0.0kb/s";
		}
		return flowRate;
	}

	public void setFlowRate(String flowRate) {
		this.flowRate = flowRate;
	}

	@Override
	public String toString() {
		// Reads flowRate directly, so it prints null until getFlowRate or setFlowRate has given it
		// a value.
		return "DownloadJob [currentProcess=" + currentProcess
				+ ", taskTotlength=" + taskTotlength + ", taskState="
				+ taskState + ", downloadItem=" + downloadItem
				+ ", canTaskBreak=" + canTaskBreak + ", childJobList="
				+ childJobList + ", flowRate=" + flowRate + ", downLoadFrom="
				+ downLoadFrom + ", unCompressTotalLength="
				+ unCompressTotalLength + ", unCompressProgress="
				+ unCompressProgress + ", currentType=" + currentType + "]";
	}
	
	
	
}
