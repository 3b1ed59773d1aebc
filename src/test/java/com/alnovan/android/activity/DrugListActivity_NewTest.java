package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.DrugStores;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

public class DrugListActivity_NewTest extends AppTest {

	@Before
	public void nearStore11() throws Exception {
		// 首页定位后留下的周边门店：最近的是 11
		DrugStores store = new DrugStores();
		store.setStoresId(11L);
		List<DrugStores> stores = new ArrayList<DrugStores>();
		stores.add(store);
		((UyaoApplication) context()).locData.setMyDrugStoresList(stores);
	}

	static ListView rows(DrugListActivity_New list) {
		return ((PullToRefreshListView) list.findViewById(R.id.mlist)).getRefreshableView();
	}

	static DrugListActivity_New loaded(DrugListActivity_New list, String firstName) {
		waitFor("the list", () -> texts(list).contains(firstName));
		return list;
	}

	@Test
	public void theProductButtonListsTheNearStoresDrugsPagedAndARowOpensItsDetail() throws Exception {
		login("13800001001");
		DrugListActivity_New list = loaded(start(DrugListActivity_New.class, new Intent()), "感冒灵颗粒");
		ListView rows = rows(list);
		assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// 拉到底再上拉：下一页
		rows.setSelection(rows.getCount() - 2);
		System.out.println("DBG before " + rows.isLayoutRequested() + " " + rows.getLastVisiblePosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("DBG after idle " + rows.isLayoutRequested() + " " + rows.getLastVisiblePosition());
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
		System.out.println("DBG after layout " + rows.isLayoutRequested() + " " + rows.getLastVisiblePosition());
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.mlist);
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 240}, {MotionEvent.ACTION_MOVE, 230},
				{MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
			System.out.println("DBG " + step[0] + " state=" + ptr.getState() + " last=" + rows.getLastVisiblePosition() + " count=" + rows.getCount() + " h=" + ptr.getHeight() + " children=" + rows.getChildCount() + " mode=" + ptr.getCurrentMode() + "/" + ptr.getMode() + " bottom=" + rows.getBottom() + " lastBottom=" + rows.getChildAt(rows.getChildCount()-1).getBottom() + " first=" + rows.getFirstVisiblePosition());
		}
		waitFor("page 2", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11;
		});

		rows.performItemClick(rows.getChildAt(1), 1, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("the detail", () -> texts(detail).contains("远山药业") || texts(detail).size() > 10);
		System.out.println(texts(detail));
	}
}
