/*
 * Stand-in server: the list of every area's routes (see StubServer).
 */
package com.pelvavik.thumb.stub;

final class Routes {
	static void registerAll(StubServer s) {
		try {
			SessionRoutes.register(s);
			HomeRoutes.register(s);
			GameRoutes.register(s);
			ArticleRoutes.register(s);
			SearchRoutes.register(s);
			AccountRoutes.register(s);
			WeiboRoutes.register(s);
			GiftRoutes.register(s);
			DownloadRoutes.register(s);
			PushRoutes.register(s);
			LiveRoutes.register(s);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
