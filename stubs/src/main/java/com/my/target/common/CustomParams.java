// Stand-in for the myTarget SDK's CustomParams: only the members that WelviTo's adapters call.
package com.my.target.common;

/**
 * Targeting values that go with an ad request.
 */
public final class CustomParams {
    private int age;
    private int gender;

    public CustomParams() {
    }

    public void setAge(int age) {
        this.age = age;
    }

    // 1 - male, 2 - female.
    public void setGender(int gender) {
        this.gender = gender;
    }
}
