/*
 * Keeps a queue that pairs each outgoing app-layer message with the listener that should hear back
 * about it, and forwards messages to a delegate built by setAppMessageIter. send and
 * getAppDataCache queue the pair first and then hand the message to the delegate. Later,
 * onStateChange and onResult find the oldest queued pair whose view and action ids both match and
 * notify its listener; only onResult removes it. Before setAppMessageIter is called, send,
 * sendSyn, getAppDataCache, pause and resume do nothing and return null or false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.AppMessageCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IAppMessageCallback;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 应用与Window的通信接口管理
 */
public class MessageManager {

	/**
	 * Every read and write of this list happens inside synchronized (mMessageLst), so adds,
	 * removals and lookups from different callers don't interleave.
	 */
	private LinkedList<ItemMsg> mMessageLst = new LinkedList<ItemMsg>(); // 消息List队列
	private IAppMessageCallback mIAppMessageCallback = null; // 消息委托调用

	/**
	 * 设置消息接口委托
	 * 
	 * @param iter
	 * @return void
	 */
	public void setAppMessageIter(Object iter) {
		mIAppMessageCallback = new AppMessageCallbackAdapter(iter);
	}

	/**
	 * 发送消息给应用层处理(异步方式)
	 * 
	 * @param view
	 * @param listener
	 * @param action
	 * @param dic
	 * @return void
	 */
	public void send(int view, HttpDataListener listener, int action,
			HashMap<String, Object> dic) {
		if (mIAppMessageCallback != null) {
			IAppMsg msg = AppMsgFactory.createAppMsg(view, action, dic);
			if (msg != null) {
				// The pair is queued before the delegate sees the message, so a result the
				// delegate reports straight away still finds its listener.
				synchronized (mMessageLst) {
					mMessageLst.add(new ItemMsg(msg, listener));
				}
				mIAppMessageCallback.send(msg);
			}
		}
	}
	
	/**
	 * Returns the delegate's answer directly and queues no listener; the result is null when no
	 * delegate is set or the factory makes no message.
	 */
	public Object sendSyn(int view, int action, HashMap<String, Object> dic) {
        Object result = null;
        if (mIAppMessageCallback != null) {
            IAppMsg msg = AppMsgFactory.createAppMsg(view, action, dic);
            if (msg != null) {
                result = mIAppMessageCallback.sendSyn(msg);
            }
        }
        return result;
    }

	/**
	 * 暂停消息
	 * 
	 * @return void
	 */
	public void pause() {
		if (mIAppMessageCallback != null) {
			mIAppMessageCallback.pause();
		}
	}

	/**
	 * 继续消息
	 * 
	 * @return void
	 */
	public void resume() {
		if (mIAppMessageCallback != null) {
			mIAppMessageCallback.resume();
		}
	}

	/**
	 * 登记监听并向应用层查询缓存数据
	 * 
	 * @param view
	 * @param action
	 * @param dic
	 * @param listener
	 * @return boolean
	 */
	public boolean getAppDataCache(int view, int action,
			HashMap<String, Object> dic, HttpDataListener listener) {
		boolean rc = false;

		if (mIAppMessageCallback != null) {
			IAppMsg msg = AppMsgFactory.createAppMsg(view, action, dic);

			if (msg != null) {
				synchronized (mMessageLst) {
					mMessageLst.add(new ItemMsg(msg, listener));
				}
				rc = mIAppMessageCallback.getAppDataCache(msg);
			}
		}

		return rc;
	}

	/**
	 * 清除窗口消息
	 * 
	 * @param view
	 * @return void
	 */
	public void clear(int view) {
		synchronized (mMessageLst) {
			int i = 0;
			// The index only moves on when nothing was removed, because removal shifts later items
			// down. Example: with [A(view 1), B(view 1), C(view 2)] and clear(1), A and B are each
			// removed at index 0, then C is kept and i becomes 1, ending the loop.
			while (i < mMessageLst.size()) {
				ItemMsg item = mMessageLst.get(i);

				if (item != null) {
					if (item.appMsg.getViewId() == view) {
						mMessageLst.remove(i);
					} else {
						i++;
					}
				} else {
					i++;
				}
			}
		}

		if (mIAppMessageCallback != null) {
			mIAppMessageCallback.clear(view);
		}
	}

	/**
	 * 清除窗口的命令消息
	 * 
	 * @param view
	 * @param action
	 * @return void
	 */
	public void clear(int view, int action) {
		synchronized (mMessageLst) {
			int i = 0;
			while (i < mMessageLst.size()) {
				ItemMsg item = mMessageLst.get(i);

				if (item != null) {
					if ((item.appMsg.getViewId() == view)
							&& (item.appMsg.getActionId() == action)) {
						mMessageLst.remove(i);
					} else {
						i++;
					}
				} else {
					i++;
				}
			}
		}

		if (mIAppMessageCallback != null) {
			mIAppMessageCallback.clear(view, action);
		}
	}

	/**
	 * 应用层返回信息
	 * 
	 * @param view
	 * @param action
	 * @param isSuccess
	 * @param data
	 * @return void
	 */
	public void onResult(int view, int action, boolean isSuccess, Object data) {
		synchronized (mMessageLst) {

			// Only the first, oldest matching entry is notified and removed; a duplicate for the
			// same view and action waits for the next result. The loop breaks right after the
			// removal, since going on with the for-each would throw
			// ConcurrentModificationException.
			for (ItemMsg item : mMessageLst) {
				if (item == null)
					continue;

				if ((item.appMsg.getViewId() == view)
						&& (item.appMsg.getActionId() == action)) {
					if (item.listener != null) {
						item.listener.onResult(view, action, isSuccess, data);
					}
					mMessageLst.remove(item);
					break;
				}
			}
		}
	}

	/**
	 * 应用层发送消息状态信息
	 * 
	 * @param state
	 * @param view
	 * @param action
	 * @param currentLen
	 * @param totalLen
	 * @return void
	 */
	public void onStateChange(int state, int view, int action,
			long currentLen, long totalLen) {
		synchronized (mMessageLst) {
			// The matching entry stays queued, so progress updates can keep arriving until
			// onResult removes it.
			for (ItemMsg item : mMessageLst) {
				if (item == null)
					continue;

				if ((item.appMsg.getViewId() == view)
						&& (item.appMsg.getActionId() == action)) {
					if (item.listener != null) {
						item.listener.onStateChange(state, view, action,
								currentLen, totalLen);
					}
					break;
				}
			}
		}
	}

	private class ItemMsg {
		public IAppMsg appMsg = null;
		public HttpDataListener listener = null;

		// 构造函数
		public ItemMsg(IAppMsg msg, HttpDataListener l) {
			appMsg = msg;
			listener = l;
		}
	}


}
