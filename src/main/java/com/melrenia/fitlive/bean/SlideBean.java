/*
 * Base for list records that lets each one hold a reference to its SlideView through a getter and
 * setter.
 */
package com.melrenia.fitlive.bean;

import com.melrenia.fitlive.view.SlideView;

public class SlideBean{
    private SlideView slideView;

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
