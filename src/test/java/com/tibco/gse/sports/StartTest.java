package com.tibco.gse.sports;

import static org.junit.Assert.assertNotNull;

import com.tibco.gse.sports.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheHomeScreen() {
		MainActivity main = AppStart.launch();
		assertNotNull(main);
	}
}
