/*
 * Stand-in server: this area's paths (see StubServer).
 */
package com.pelvavik.thumb.stub;

final class GameRoutes {
	static void register(StubServer s) {
	}
}
