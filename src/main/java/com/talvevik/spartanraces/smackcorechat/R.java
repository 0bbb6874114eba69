package com.talvevik.spartanraces.smackcorechat;

public final class R {

    public static final class string {


        public static final int app_name = 2131230878;
        public static final int mtm_accept_cert;
        public static final int mtm_accept_servername;
        public static final int mtm_cert_details;
        public static final int mtm_cert_expired;
        public static final int mtm_connect_anyway;
        public static final int mtm_decision_abort = 2131231066;
        public static final int mtm_decision_always = 2131231067;
        public static final int mtm_decision_once = 2131231068;
        public static final int mtm_hostname_mismatch;
        public static final int mtm_notification = 2131231070;
        public static final int mtm_trust_anchor;

        static {
            mtm_accept_cert = 2131231061;
            mtm_accept_servername = 2131231062;
            mtm_cert_details = 2131231063;
            mtm_cert_expired = 2131231064;
            mtm_connect_anyway = 2131231065;
            mtm_hostname_mismatch = 2131231069;
            mtm_trust_anchor = 2131231071;
        }
    }
}
