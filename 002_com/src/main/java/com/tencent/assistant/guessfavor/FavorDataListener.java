package com.tencent.assistant.guessfavor;

import java.util.List;

/**
 * Told on the main thread how a GuessFavorLoader load ended: the server's answer (its code in
 * hasNext, 0 when it holds the apps; infos and the models made from them, in the same order), or
 * a failure to reach it.
 */
public interface FavorDataListener {
	/**
	 * GuessFavorLoader always passes 0 as cnum.
	 */
	void onLoadSuccess(int cnum, int hasNext, List infos, List models);

	/**
	 * On failure, hasNext carries the request's error code.
	 */
	void onLoadFailed(int cnum, int hasNext);
}
