/*
 * Calls loadData every time the fragment becomes visible and onUserInvisible every time it is
 * hidden, keeping isUserVisible in step, so loading repeats on every show.
 */
package com.calrerex.pocketmoney.base;

public abstract class LazyFragment extends BaseFragment {

    protected boolean isUserVisible;

    protected abstract void loadData();

    protected void lazyLoad() {
        loadData();
    }

    protected void onUserInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isUserVisible = true;
            lazyLoad();
        } else {
            isUserVisible = false;
            onUserInvisible();
        }
    }

}
