/*
 * Response holder for one friend's profile: a result string plus the friend's ids, name, head,
 * remarks, mobile, p002 and an our_friends list whose entries carry an id, uid, name and head.
 */
package com.melrenia.fitlive.bean;

import java.util.List;

public class FriendProfile {
    public String result;

    public FriendData data;

    public class FriendData {
        public String c_uid;
        public String c_name;
        public String c_head;
        public String c_src_uid;
        public String c_des_uid;
        public String c_des_remark;
        public String c_src_remark;
        public String c_mobile;
        public String p002;

        public class OurFriends{
            public String c_fid;
            public String c_uid;
            public String c_name;
            public String c_head;
        }

        public List<OurFriends> our_friends;
    }
}
