/*
 * Implements ISmsFunUseDataItem on top of BeanBaseAdapter. Each accessor looks up the same-named
 * method through getMethod and invokes it, and each getter returns 0 unless the result is an
 * Integer.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

@SuppressWarnings("SameReturnValue")
public class SmsFunUseDataItemAdapter extends BeanBaseAdapter implements ISmsFunUseDataItem {

    public SmsFunUseDataItemAdapter(Object obj) {
        super(obj);
    }

    /**
     * A null result and a non-Integer value both give 0, the same as a stored function type of 0.
     */
    @Override
    public int getmFunType() {
        Object res = methodInvokeForReturn(getMethod("getmFunType"));
        if (res instanceof Integer) {
            return (Integer) res;
        }

        return 0;
    }

    /**
     * The lookup is keyed by int.class, the primitive type, not Integer.class.
     */
    @Override
    public void setmFunType(int mFunType) {
        methodInvokeForVoid(getMethod("setmFunType", int.class), mFunType);
    }

    @Override
    public int getmUseNum() {
        Object res = methodInvokeForReturn(getMethod("getmUseNum"));
        if (res instanceof Integer) {
            return (Integer) res;
        }

        return 0;
    }

    @Override
    public void setmUseNum(int mUseNum) {
        methodInvokeForVoid(getMethod("setmUseNum", int.class), mUseNum);
    }

    @Override
    public int getmTime() {
        // The result goes through the same Integer check as the other getters, so anything else
        // becomes 0.
        Object res = methodInvokeForReturn(getMethod("getmTime"));

        if (res instanceof Integer) {
            return (Integer) res;
        }
        return 0;
    }

    @Override
    public void setmTime(int mTime) {
        methodInvokeForVoid(getMethod("setmTime", int.class), mTime);
    }
}
