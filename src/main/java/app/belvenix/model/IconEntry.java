/*
 * Plain holder for one icon-list item: the outer tag it is looked up and reported by, the inner
 * tag used for red-point calls, the URL it opens, an extra string passed along with the inner tag,
 * and the red flag that enables red-point tracking.
 */
package app.belvenix.model;

public class IconEntry {
    private String outerTag;
    private String url;
    private String extra;
    private boolean red;
    private String innerTag;




    public String getInnerTag() {
        return innerTag;
    }

    public void setInnerTag(String innerTag) {
        this.innerTag = innerTag;
    }


    public void setRed(boolean red) {
        this.red = red;
    }

    public String getOuterTag() {
        return this.outerTag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setOuterTag(String outerTag) {
        this.outerTag = outerTag;
    }

    public boolean isRed() {
        return red;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }



}
