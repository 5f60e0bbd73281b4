/*
 * Stand-in server: this area's paths (see StubServer).
 */
package com.pelvavik.thumb.stub;

final class SessionRoutes {
	static void register(StubServer s) {
	}
}
