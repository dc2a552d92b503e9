/*
 * Holds five lists for the home page: four of Article and a fifth of ArtSum. It can be built
 * empty, filled by the five-list constructor or by the setters, or merged with update. update
 * replaces a list only when the new one has items, so a null or empty reply keeps what was there
 * before.
 */
package com.evtato.chuangya.entity;

import java.util.List;

/**
 * 首页内容
 */

public class FirstHomeContent {

    List<ArtSum> fifthList;
    List<Article> firstList;
    List<Article> secondList;
    List<Article> thirdList;
    List<Article> fourthList;

    public FirstHomeContent() {
    }

    public List<Article> getFirstList() {
        return firstList;
    }

    public List<Article> getSecondList() {
        return secondList;
    }

    public List<Article> getThirdList() {
        return thirdList;
    }

    public List<Article> getFourthList() {
        return fourthList;
    }

    public List<ArtSum> getFifthList() {
        return fifthList;
    }

    /**
     * Parameters run first to fifth while the assignments run in another order. Each argument
     * still goes to the field of the same name, and the lists are stored by reference, not copied.
     */
    public FirstHomeContent(List<Article> firstList, List<Article> secondList, List<Article> thirdList, List<Article> fourthList, List<ArtSum> fifthList) {
        this.fifthList = fifthList;
        this.firstList = firstList;
        this.fourthList = fourthList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    // 只用非空的列表覆盖已有内容
    public void update(List<Article> firstList, List<Article> secondList, List<Article> thirdList, List<Article> fourthList, List<ArtSum> fifthList) {
        // Example: update(null, [a], [], null, [s]) replaces only secondList and fifthList.
        // firstList, thirdList and fourthList keep their earlier values.
        if (fifthList != null && fifthList.size() > 0) {
            this.fifthList = fifthList;
        }
        if (firstList != null && firstList.size() > 0) {
            this.firstList = firstList;
        }
        if (fourthList != null && fourthList.size() > 0) {
            this.fourthList = fourthList;
        }
        if (secondList != null && secondList.size() > 0) {
            this.secondList = secondList;
        }
        if (thirdList != null && thirdList.size() > 0) {
            this.thirdList = thirdList;
        }
    }

    /**
     * Prints fifthList first, following field declaration order rather than the numbering.
     */
    @Override
    public String toString() {
        return "FirstHomeContent{" +
                "fifthList=" + fifthList +
                ", firstList=" + firstList +
                ", secondList=" + secondList +
                ", thirdList=" + thirdList +
                ", fourthList=" + fourthList +
                '}';
    }

    /**
     * Unlike update, the setters store null or empty lists as given, so they are the only way to
     * clear a list.
     */
    public void setFifthList(List<ArtSum> fifthList) {
        this.fifthList = fifthList;
    }

    public void setFirstList(List<Article> firstList) {
        this.firstList = firstList;
    }

    public void setFourthList(List<Article> fourthList) {
        this.fourthList = fourthList;
    }

    public void setSecondList(List<Article> secondList) {
        this.secondList = secondList;
    }

    public void setThirdList(List<Article> thirdList) {
        this.thirdList = thirdList;
    }
}
