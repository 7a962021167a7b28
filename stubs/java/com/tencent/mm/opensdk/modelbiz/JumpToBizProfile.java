// Stand-in for the WeChat OpenSDK's JumpToBizProfile, the request that opens an official
// account's profile in WeChat. The served SDK (6.8.0) no longer carries it; this keeps its Req
// with the fields the app sets, sent through IWXAPI.sendReq like any other BaseReq.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

    public static class Req extends BaseReq {
        /**
         * The official account's original id (gh_...).
         */
        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        @Override
        public boolean checkArgs() {
            return toUserName != null && toUserName.length() > 0;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_profile_type", profileType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            toUserName = bundle.getString("_wxapi_jump_to_biz_profile_req_to_user_name");
            extMsg = bundle.getString("_wxapi_jump_to_biz_profile_req_ext_msg");
            profileType = bundle.getInt("_wxapi_jump_to_biz_profile_req_profile_type", 0);
        }
    }
}
