// Stand-in for Firebase's FirebaseInstanceId: the push-token service is Google's and can't be reached from here
// (the real client would try), so it answers no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
