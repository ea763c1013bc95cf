/*
 * Base fragment that registers with the default EventBus from onCreate until onDestroy. It offers
 * two empty Success subscribers, one for plain String events and one for Event.Message, which
 * subclasses override to react to posted events.
 */
package com.valralor.goldroom.fargment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valralor.goldroom.utils.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 继承 Fragment
 * Success 方法 接受String 执行方法
 */
public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void Success(String message) {

    }

    @Subscribe
    public void Success(Event.Message message) {

    }
}
