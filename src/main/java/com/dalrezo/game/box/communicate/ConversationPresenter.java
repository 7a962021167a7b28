/*
 * Builds the conversation rows for the fragment. loadConversationList reads every local chat
 * conversation, keeps those with messages, sorts them newest first and stores the SDK's map.
 * getUserIds turns the numeric conversation ids into a JSON array string. getList then asks the
 * repository for a page of user info on the io scheduler, handles the result on the ui scheduler,
 * joins each user to its conversation through the stored map and passes the rows to the view. The
 * map is set by loadConversationList and read in getList's callback, so the two must be called in
 * that order. Requests are held in mCompositeDisposable until unsubscribe clears them.
 */
package com.dalrezo.game.box.communicate;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.amlzq.android.architecture.schedulers.BaseSchedulerProvider;
import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.ThrowableUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.ConversationInfo;
import com.dalrezo.game.box.data.entity.UserInfo;
import com.dalrezo.game.box.data.source.SimpleRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ConversationPresenter implements ConversationContract.Presenter {
    @NonNull
    private final SimpleRepository mSimpleRepository;

    @NonNull
    private final ConversationContract.View mView;

    @NonNull
    private final BaseSchedulerProvider mSchedulerProvider;

    /**
     * Holds every pending request, so clearing it cancels their callbacks together.
     */
    @NonNull
    private CompositeDisposable mCompositeDisposable;

    public ConversationPresenter(@NonNull SimpleRepository simpleRepository,
                                 @NonNull ConversationContract.View view,
                                 @NonNull BaseSchedulerProvider schedulerProvider) {
        mSimpleRepository = simpleRepository;
        mView = view;
        mSchedulerProvider = schedulerProvider;
        mCompositeDisposable = new CompositeDisposable();
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Clearing cancels pending callbacks, but the container can still take new requests
        // afterwards.
        mCompositeDisposable.clear();
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public void getList(boolean showLoadingUI, int numberOfPage, String id) {
        // The fragment passes true only for a refresh, so this flag marks page one both for the
        // spinner and for the fixed entries added below.
        if (showLoadingUI) {
            mView.setLoadingIndicator(true);
        }
        Disposable disposable = mSimpleRepository
                .getUserInfoList(numberOfPage, id)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(response -> {
                    // A view that is no longer active gets no result, and the spinner is left as
                    // it is.
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }

                    // A refreshed result starts with the same three type-1 entries. Only the third
                    // has a top divider.
                    List<ConversationInfo> data = new ArrayList<ConversationInfo>();

                    ConversationInfo info;
                    if (showLoadingUI) {
                        info = new ConversationInfo();
                        info.setItemTypeId(1);
                        info.setItemTypeName(ContextHolder.getString(R.string.friend));
                        info.setItemTypeIconResId(R.drawable.icon_friends);
                        info.setItemHasMore(true);
                        info.setItemHasTopDivider(false);
                        data.add(info);

                        info = new ConversationInfo();
                        info.setItemTypeId(1);
                        info.setItemTypeName(ContextHolder.getString(R.string.comment));
                        info.setItemTypeIconResId(R.drawable.icon_comments);
                        info.setItemHasMore(true);
                        info.setItemHasTopDivider(false);
                        data.add(info);

                        info = new ConversationInfo();
                        info.setItemTypeId(1);
                        info.setItemTypeName(ContextHolder.getString(R.string.like));
                        info.setItemTypeIconResId(R.drawable.icon_likes);
                        info.setItemHasMore(true);
                        info.setItemHasTopDivider(true);
                        data.add(info);
                    }

                    // A code of 0 means success, and its data holds one UserInfo per row.
                    if (response.code == 0) {
                        for (UserInfo i : response.data) {
                            info = new ConversationInfo();
                            info.setItemTypeId(0);
                            info.user = i;
                            // The lookup uses the map filled by the last loadConversationList
                            // call, keyed by conversation id, which here is the user's id.
                            info.emConversation = emConversationMap.get(i.getUserId());
                            info.id = info.emConversation.conversationId();
                            info.unreadMsgCount = info.emConversation.getUnreadMsgCount();
                            data.add(info);
                        }
                    } else if (showLoadingUI) {
                        // A non-zero code on a refresh is logged, and a single type-2 placeholder
                        // row replaces the user rows. It is still delivered through showList.
                        Log.w(Log.TAG, response.message);

                        info = new ConversationInfo();
                        info.setItemTypeId(2);
                        info.setItemTypeName(ContextHolder.getString(R.string.empty_chat));
                        info.setItemTypeIconResId(R.drawable.icon_empty_comment);
                        data.add(info);
                    }
                    // A failed later page still delivers an empty list. For example, on page 2
                    // with a non-zero code, data is empty, the fragment moves on to page 3 and
                    // size 0 ends load-more.
                    mView.showList(data);
                }, throwable -> {
                    Log.e(Log.TAG, throwable);
                    if (!mView.isActive()) {
                        return;
                    }
                    if (showLoadingUI) {
                        mView.setLoadingIndicator(false);
                    }
                    mView.showLoadingError(ThrowableUtil.wrapperMessage(throwable));
                    // A thrown error reaches the view as a null list, which the fragment treats as
                    // a failed load.
                    mView.showList(null);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * The SDK's conversation map, replaced on each loadConversationList call and read by getList's
     * callback.
     */
    private Map<String, EMConversation> emConversationMap;

    public List<EMConversation> loadConversationList() {
        emConversationMap = EMClient.getInstance().chatManager().getAllConversations();

        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        // The loop holds the map's lock, so other code that locks the same map can't change it
        // while the values are being read.
        synchronized (emConversationMap) {
            for (EMConversation conversation : emConversationMap.values()) {
                // Conversations with no loaded messages are left out, because they have no last
                // message time to sort by.
                if (conversation.getAllMessages().size() != 0) {
                    // Each last message time is read once into a Pair, so the sort compares fixed
                    // keys.
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is printed and the list keeps whatever order it has at that
        // point.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // The keys are boxed Longs, so equals compares their values where == would compare
                // object references.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * Only digits-only conversation ids are kept, in list order. For example, ids "1001",
     * "group_a" and "1002" give ["1001","1002"]. An empty list, or one with no numeric id, gives
     * an empty string.
     */
    public String getUserIds(List<EMConversation> list) {
        if(list.isEmpty()) {
            return "";
        }
        JSONArray ja = new JSONArray();
        EMConversation conversation;
        for(int i=0, length=list.size();i<length;i++) {
            conversation = list.get(i);
            if(TextUtils.isDigitsOnly(conversation.conversationId())) {
                ja.put(conversation.conversationId());
            }
        }
        if(ja.length()==0) {
            return "";
        } else {
            return ja.toString();
        }
    }
}
