/*
 * A Callable that also carries the parameter array for its call.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import java.util.concurrent.Callable;

abstract class TaskWorker<Params, Result> implements Callable<Result> {
	Params[] params;
}
