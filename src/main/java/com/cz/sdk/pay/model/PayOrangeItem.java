/*
 * Plain value holder for a purchase item: a count, a doubled flag, a bonus amount and a price,
 * each with a getter and setter.
 */
package com.cz.sdk.pay.model;

public class PayOrangeItem {


    private int num;
    private boolean doubled;
    private int giveMore;
    private int price;
    private static PayOrangeItem payOrangeItem;

    public PayOrangeItem(int num, boolean doubled, int giveMore, int price) {
        this.num = num;
        this.doubled = doubled;
        this.giveMore = giveMore;
        this.price = price;
    }

    public PayOrangeItem() {

    }

    /**
     * Returns one shared instance made on first call with the no-argument constructor, so its
     * fields start at 0 and false until set; instances built with the four-argument constructor
     * are separate from it.
     */
    public static PayOrangeItem getInstance() {
        if (payOrangeItem == null) {
            payOrangeItem = new PayOrangeItem();
        }
        return payOrangeItem;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isDoubled() {
        return doubled;
    }

    public void setDoubled(boolean doubled) {
        this.doubled = doubled;
    }

    public int getGiveMore() {
        return giveMore;
    }

    public void setGiveMore(int giveMore) {
        this.giveMore = giveMore;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
