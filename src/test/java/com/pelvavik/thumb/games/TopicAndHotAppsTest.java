/*
 * Checks the game topic detail screen, the hot apps list and the iOS port lists against the test
 * server. Each test builds an activity from an explicit intent, waits for the list to reach the
 * server's row count and compares the row titles. It then checks the aid carried by the intent a
 * tap starts. The download and queued helpers check which game a row's download control queues.
 */
package com.pelvavik.thumb.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.GameProjectDetailActivity;
import com.pelvavik.thumb.activity.HotAppsActivity;
import com.pelvavik.thumb.activity.IosRemovalActivity;
import com.pelvavik.thumb.activity.MyGameDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TopicAndHotAppsTest extends GamesTest {

	@Test
	public void topicShowsItsHeaderAndGames() {
		// The topic is picked by aid 9001; the title extra is just what the caller passes.
		Intent i = new Intent().setClassName("com.pelvavik.thumb", GameProjectDetailActivity.class.getName())
				.putExtra("aid", "9001").putExtra("title", "经典三国游戏专题");
		Activity a = Robolectric.buildActivity(GameProjectDetailActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.gametopicdetails_listview);
		waitFor(() -> rowCount(list) == 3);
		assertEquals("导语:收录最好玩的三国题材手游。", text(a, R.id.gametopicdetails_title_content));
		// The game count label is the resource text followed by the number of games, 3.
		assertEquals(a.getString(R.string.gametopic_gameshuliang) + "3", text(a, R.id.gametopicdetails_title_gamesum));
		assertEquals(Arrays.asList("三国战纪", "王者荣耀", "火影忍者"), rows(list, R.id.game_title));
		// For a topic the server holds, the share button on the title bar is shown.
		assertEquals(true, a.findViewById(R.id.titleRight).isShown());
		// Position 3 of this list must open game 1019.
		list.performItemClick(null, 3, 3);
		Intent d = nextStarted(a);
		assertEquals(MyGameDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("1019", d.getStringExtra("aid"));

		// Row 0's download control must queue aid 1004.
		download(list, 0);
		assertEquals("1004", queued().aid);
	}

	@Test
	public void aTopicTheServerDoesNotHoldOffersNoShare() {
		Intent i = new Intent().setClassName("com.pelvavik.thumb", GameProjectDetailActivity.class.getName())
				.putExtra("aid", "9999").putExtra("title", "专题");
		Activity a = Robolectric.buildActivity(GameProjectDetailActivity.class, i).setup().get();
		// Topic 9999 is unknown to the server; once loading stops, a share tap must open no
		// dialog.
		waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		a.findViewById(R.id.titleRight).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void hotAppOpensItsGamesAndIosPortsListTheirs() {
		Activity hot = Robolectric.buildActivity(HotAppsActivity.class).setup().get();
		ListView apps = (ListView) hot.findViewById(R.id.hotapps_listview);
		waitFor(() -> rowCount(apps) == 2);
		assertEquals(Arrays.asList("社交聊天必备", "实用工具精选"), rows(apps, R.id.hotapps_item_title));
		// Tapping position 1 opens the iOS removal screen in hot-apps mode for the "tools" type;
		// that same intent then builds the screen below.
		apps.performItemClick(null, 1, 1);
		Intent open = nextStarted(hot);
		assertEquals(IosRemovalActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("hotapps", open.getStringExtra("typefrom"));
		assertEquals("tools", open.getStringExtra("gametype"));

		Activity tools = Robolectric.buildActivity(IosRemovalActivity.class, open).setup().get();
		ListView list = (ListView) tools.findViewById(R.id.iosremoval_listview);
		waitFor(() -> rowCount(list) == 2);
		assertEquals(Arrays.asList("天天酷跑", "神庙逃亡"), rows(list, R.id.game_title));

		Intent ios = new Intent().setClassName("com.pelvavik.thumb", IosRemovalActivity.class.getName())
				.putExtra("typefrom", "iosramoval");
		Activity ports = Robolectric.buildActivity(IosRemovalActivity.class, ios).setup().get();
		ListView portList = (ListView) ports.findViewById(R.id.iosremoval_listview);
		waitFor(() -> rowCount(portList) == 8);
		assertEquals("龙之谷传说", rows(portList, R.id.game_title).get(0));
		// Tapping position 1 opens game 1002, while the download of row 1 queues 1005.
		portList.performItemClick(null, 1, 1);
		assertEquals("1002", nextStarted(ports).getStringExtra("aid"));
		download(portList, 1);
		assertEquals("1005", queued().aid);
	}
}
