/*
 * Checks that the version lookup returns a code only for an older installed version. 2.01 is newer
 * than 1.0, but 2.1 is greater than 2.01, so null comes back.
 */
package com.alnovan.android.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnovan.android.AppTest;

import org.junit.Test;

public class AppStoreInfoDataApiTest extends AppTest {

	@Test
	public void theNewestVersionIsOfferedOnlyToOlderOnesAndCountsItsDotsAsDecimals() throws Exception {
		// 服务端 2.0.1 记作 2.01
		assertEquals("2.01", AppStoreInfoDataApi.getAppStoreInfo("1.0").getVerCode());
		assertNull(AppStoreInfoDataApi.getAppStoreInfo("2.1").getVerCode());
	}
}
