/*
 * One open-source list row; the constructor takes name, then author, then url.
 */
package app.info;

public class OpenSourceItem{
    public String name,url,author;
    public OpenSourceItem(String name,String author,String url) {
        this.name=name;
        this.url=url;
        this.author = author;
    }
}
