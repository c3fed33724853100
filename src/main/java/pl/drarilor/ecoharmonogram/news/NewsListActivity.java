package pl.drarilor.ecoharmonogram.news;

/**
 * The news screen is not among this app's files; only the function id that pushes of type 3 set is
 * kept here for it.
 */
public class NewsListActivity {
    public static String functionId;
}
