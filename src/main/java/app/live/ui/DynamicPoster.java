package app.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bilibili.api.BiliApiException;
import com.bilibili.bilibililive.bililivefollowing.api.entity.response.TransmitResp;
import com.bilibili.bilibililive.followingcard.api.entity.AtIndex;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;

public class DynamicPoster implements PublishContracts.PublishPresenter {
    private Context appContext;
    PublishContracts.PublishView presenter;
    private boolean sending;

    public DynamicPoster(Context context, PublishContracts.PublishView view) {
        this.presenter = view;
        this.appContext = context;
    }

    @Override
    public void publishDynamic(long rid, int type, long roomId, String listsContent, List<AtIndex> atLists, String aid) {
        if(!sending) {
            sending = true;
            PublishApi.publish(rid, type, roomId, AccountManager.get(this.appContext).getMid(), listsContent, JsonUtils.toJson(atLists), aid, 20000L, null, new ApiCallback4<TransmitResp>() {
                public void onDataSuccess(@Nullable TransmitResp data) {
                    if(data == null || data.result == 0) {
                        presenter.setSubmitEnabled(true);
                    } else {
                        presenter.showError(data.errmsg);
                        presenter.setSubmitEnabled(false);
                    }
                    sending = false;
                }

                @Override
                public void onError(Throwable t) {
                    presenter.setSubmitEnabled(false);
                    sending = false;
                }

                @Override
                public boolean isCancel() {
                    return presenter != null && !presenter.isAtEnabled() ? false : true;
                }

                @Override
                public void onSuccess(@Nullable TransmitResp o) {
                    this.onDataSuccess(o);
                }
            });
        }
    }

    @Override
    public void publishDynamicWithFlag(long rid, int type, long roomId, String listsContent, List<AtIndex> atLists, String aid, int topicId) {
        if(!sending) {
            sending = true;
            PublishApi.forward(AccountManager.get(this.appContext).getMid(), rid, type, roomId, listsContent, JsonUtils.toJson(atLists), aid, topicId, 10000L, new ApiCallback4<TransmitResp>() {
                public void onDataSuccess(@Nullable TransmitResp data) {
                    if(data == null || data.result == 0) {
                        presenter.showMessage(R.string.following_card_forward_success);
                        presenter.setFollowState(true, data == null ? -1L : data.dynamic_id);
                    } else if(data.result == 2) {
                        presenter.onFinish();
                    } else if(data.result == 9) {
                        presenter.showMessage(R.string.forward_reserve_time_error);
                    } else {
                        presenter.showError(data.errmsg);
                    }

                    sending = false;
                }

                @Override
                public void onError(Throwable t) {
                    if(t instanceof BiliApiException) {
                        presenter.showError(t.getMessage());
                    } else if(t instanceof HttpException) {
                        presenter.showMessage(R.string.following_card_forward_net_error);
                    } else if(t instanceof IOException) {
                        presenter.showMessage(R.string.following_card_forward_net_error);
                    } else {
                        presenter.showMessage(R.string.following_card_forward_error);
                    }

                    presenter.setFollowState(false, -1L);
                    sending = false;
                }

                @Override
                public boolean isCancel() {
                    return presenter != null && !presenter.isAtEnabled() ? false : true;
                }

                @Override
                public void onSuccess(@Nullable TransmitResp o) {
                    this.onDataSuccess(o);
                }
            });
        }
    }

    protected void handleDetailResult(ApiResponse data, boolean flag) {
        if(data != null && data.result != 0) {
            if(this.presenter != null) {
                this.presenter.setLoading(false);
            }
            if(this.presenter == null || !ErrorHandler.handle((Context) this.presenter, data.result, data.errorMessage)) {
                if(flag) {
                    ToastUtils.show(this.appContext, data.errorMessage);
                }
            }
        }
    }

    public void onDraftSaved(long did) {
        PublishApi.loadDetail(AccountManager.get(this.appContext).getMid(), did, null, new ApiCallback4<ApiResponse>() {

            public void onDataSuccess(@Nullable ApiResponse apiResponse) {
                handleDetailResult(apiResponse, true);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public boolean isCancel() {
                return DynamicPoster.this.presenter != null ? DynamicPoster.this.presenter.isAtEnabled() : true;
            }

            @Override
            public  void onSuccess(@Nullable ApiResponse data) {
                this.onDataSuccess(data);
            }
        });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public DynamicType getMediaAt(int index) {
        DynamicType type = new DynamicType();
        switch(index) {
            case 1:
                type.flag = 0x10;
                type.name = "";
                break;
            case 2:
                type.flag = 2;
                type.name = "";
                break;
            case 3:
                type.flag = 4;
                type.name = "text";
                break;
            case 4:
                type.flag = 0x80;
                type.name = "live";
                break;
            case 5:
                type.flag = 8;
                type.name = StringDecoder.decode(new byte[]{});
                break;
            case 6:
                type.flag = 64;
                type.name = StringDecoder.decode(new byte[]{});
                break;
            case 7:
                type.flag = 512;
                type.name = StringDecoder.decode(new byte[]{});
                break;
            case 8:
                type.flag = 256;
                type.name = StringDecoder.decode(new byte[]{});
                break;
            case 9:
                type.flag = 2048;
                type.name = StringDecoder.decode(new byte[]{});
        }

        return type;
    }
}
