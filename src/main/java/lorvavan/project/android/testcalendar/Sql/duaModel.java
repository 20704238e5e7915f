/*
 * Mutable holder for one row's id, caption and link, each with a getter and a setter.
 */
package lorvavan.project.android.testcalendar.Sql;

public class duaModel {

    /**
     * Until set, id reads as 0 and caption and link as null.
     */
    private int id;
    private String caption;
    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
