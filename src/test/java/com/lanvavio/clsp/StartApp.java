/*
 * Opens the home page and lets 5 s of scheduled work run. It then waits a real second for work on
 * other threads, runs whatever is queued and prints the screen's text.
 */
package com.lanvavio.clsp;

import android.app.Activity;

import com.lanvavio.clsp.newactivity.HomePage;

import java.time.Duration;

import org.junit.Test;

/**
 * The README's start command: the manifest's application, then its launcher activity, against
 * the stand-in server; prints what the screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity home = open(HomePage.class);
		pass(Duration.ofSeconds(5));
		Thread.sleep(1000);
		idle();
		System.out.println("==== " + home.getClass().getSimpleName() + " shows:\n" + shown(home));
	}
}
