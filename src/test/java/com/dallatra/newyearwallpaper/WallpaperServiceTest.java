/*
 * Checks that the app's manifest offers the wallpaper to the system. It queries services for the
 * wallpaper intent, builds WallpaperInfo from the one it finds and checks the service class,
 * required permission and label.
 */
package com.dallatra.newyearwallpaper;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {

	@Test
	public void isOfferedAsALiveWallpaper() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		// WallpaperInfo reads the service's wallpaper meta-data, so this throws if that is missing
		// or unreadable.
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(NewYearWallpaper.class.getName(), info.getServiceName());
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.getServiceInfo().permission);
		assertEquals("New Year Wallpaper", info.loadLabel(context.getPackageManager()).toString());
	}
}
