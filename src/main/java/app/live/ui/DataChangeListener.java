package app.live.ui;

import com.bilibili.bilibililive.im.entity.DataChangeNotify;

import java.util.ArrayList;

/** Hears the chat server's data change notices. */
public interface DataChangeListener {
    void onDataChanged(ArrayList<DataChangeNotify> changes);
}
