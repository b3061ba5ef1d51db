package com.zaltenor.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import committee.CommitteeServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestBase {

	@Test
	public void startShowsTenSectionsAndRegistersTheDevice() throws Exception {
		final int before = CommitteeServer.received.size();
		final Main main = start(Main.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		assertEquals(10, grid.getAdapter().getCount());
		waitFor(() -> CommitteeServer.received.size() > before);
		Map<String, String> registration = CommitteeServer.received.get(before);
		assertEquals("RegisterDevice", registration.get("endpoint"));
		assertEquals("3", registration.get("TID"));
	}
}
