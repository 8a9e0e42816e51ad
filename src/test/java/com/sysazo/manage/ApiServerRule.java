package com.sysazo.manage;

import org.junit.rules.ExternalResource;

import server.ApiServer;

/**
 * Starts the stand-in for the app's API host before each test and points the JVM's HTTP proxy at
 * it, so the app's own URLs (http://api.example/...) reach it; stops it afterwards.
 */
public class ApiServerRule extends ExternalResource {

	public ApiServer server;

	@Override
	protected void before() {
		server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
