/*
 * Reads the bundled dua database through the shared G.databaseDua handle: category lists, the
 * chapters of a category, the ordered text of a chapter, and the azan chapters. Each public method
 * wraps a private cursor builder, turns the rows into model objects and closes the cursor.
 * Downloaded flags in DuaChapters and azanChapters are read and written by id. checkAzanExist
 * combines that flag with files in the app's private files directory. Every method needs
 * G.databaseDua opened beforehand, and the file helpers use G.context.
 */
package lorvavan.project.android.testcalendar.Sql;

import android.database.Cursor;

import lorvavan.project.android.testcalendar.G;

import java.io.File;
import java.util.ArrayList;

public class Dua {

    /**
     * Builds one duaModel per DuaChapters row in the given category, carrying id, caption and
     * link. A category with no chapters yields an empty list.
     */
    public ArrayList<duaModel> getDuaList(int category_id){
        ArrayList<duaModel> duaModelArrayList = new ArrayList<>();
        Cursor c = getCursorOfDuaList(category_id);
        while (c.moveToNext()) {
            String caption = c.getString(c.getColumnIndex("Caption"));
            int id = c.getInt(c.getColumnIndex("id"));
            String link = c.getString(c.getColumnIndex("link"));
            duaModel dua = new duaModel();
            dua.setId(id);
            dua.setCaption(caption);
            dua.setLink(link);
            duaModelArrayList.add(dua);
        }
        c.close();
        return duaModelArrayList;
    }

    private Cursor getCursorOfDuaList(int category_id) {
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "DuaChapters.id,\n" +
                "DuaChapters.Caption,\n" +
                "DuaChapters.link\n" +
                "FROM\n" +
                "DuaChapters\n" +
                "WHERE\n" +
                "DuaChapters.category_id = " + category_id, null);
        return cursor;
    }

    /**
     * Returns a flat list that pairs each item's content with its translation. For a chapter with
     * two items the list is content1, trans1, content2, trans2, so even indexes hold content and
     * odd ones hold translation. Order follows DuaItems.orders ascending.
     */
    public ArrayList<String> getDuaText(int id){
        ArrayList<String> texts = new ArrayList<>();
        Cursor c = getCursorOfDuaText(id);
        while (c.moveToNext()) {
            String content = c.getString(c.getColumnIndex("content"));
            String trans = c.getString(c.getColumnIndex("trans"));
            texts.add(content);
            texts.add(trans);

        }
        c.close();
        return texts;
    }

    private Cursor getCursorOfDuaText(int chapter_id) {
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "DuaItems.chapter_id,\n" +
                "DuaItems.trans,\n" +
                "DuaItems.content\n" +
                "FROM\n" +
                "DuaItems\n" +
                "WHERE\n" +
                "DuaItems.chapter_id = " + chapter_id + "\n" +
                "ORDER BY\n" +
                "DuaItems.orders ASC", null);        return cursor;
    }

    /**
     * True only when a row with this id exists and its downloaded column equals exactly 1. A
     * missing row, or any other value such as 0 or 2, gives false.
     */
    public boolean checkDuaDownloaded(int id){
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "DuaChapters.downloaded\n" +
                "FROM\n" +
                "DuaChapters\n" +
                "WHERE\n" +
                "DuaChapters.id = " + id,null);
        boolean downloaded = true;
        if (cursor.moveToNext()){
            int downloadedValue = cursor.getInt(cursor.getColumnIndex("downloaded"));
            if (downloadedValue!=1){
                downloaded = false;
            }
        }else {
            downloaded = false;
        }
        cursor.close();
        return downloaded;
    }
    /**
     * Writes num unchanged into downloaded, so only a value of 1 makes checkDuaDownloaded report
     * true afterwards. An unknown id updates no row.
     */
    public void setDuaDownloaded(int id,int num){
        G.databaseDua.execSQL("UPDATE main.DuaChapters SET downloaded = "+num+" WHERE id = "+id);
    }

    /**
     * Same rule as checkDuaDownloaded, read from azanChapters instead.
     */
    public boolean checkAzanDownloaded(int id){
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "azanChapters.downloaded\n" +
                "FROM\n" +
                "azanChapters\n" +
                "WHERE\n" +
                "azanChapters.id = " + id,null);
        boolean downloaded = true;
        if (cursor.moveToNext()){
            int downloadedValue = cursor.getInt(cursor.getColumnIndex("downloaded"));
            if (downloadedValue!=1){
                downloaded = false;
            }
        }else {
            downloaded = false;
        }
        cursor.close();
        return downloaded;
    }

    public void setAzanDownloaded(int id,int num){
        G.databaseDua.execSQL("UPDATE main.azanChapters SET downloaded = "+num+" WHERE id = "+id);
    }

    private Cursor getMoazenCursor() {
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "azanChapters.id,\n" +
                "azanChapters.Caption,\n" +
                "azanChapters.link\n" +
                "FROM\n" +
                "azanChapters", null);
        return cursor;
    }

    /**
     * Ids 10 and 8 bypass every check and return true. For any other id, the first folder of the
     * link is created. The result is true only when the file exists under getFilesDir() and its
     * row is flagged downloaded. A file that exists but is unflagged is deleted and false is
     * returned, and a missing file also gives false.
     */
    public boolean checkAzanExist(int which){
        boolean check = true;
        if (which!=10&&which!=8){
            azanModel model = getMoazen(which);
            createFolder(model.getLink());
            String path = G.context.getFilesDir() + "/" +model.getLink();
            if (fileExist(path)){
                if (!checkAzanDownloaded(which)){
                    deleteFile(model.getLink());
                    check = false;
                }
            }else {
                check = false;
            }
        }
        return check;
    }

    public ArrayList<azanModel> getAzanDetails(){
        ArrayList<azanModel> azanList = new ArrayList<>();
        Cursor c = getMoazenCursor();
        while (c.moveToNext()) {
            String link = c.getString(c.getColumnIndex("link"));
            String caption = c.getString(c.getColumnIndex("Caption"));
            int id = c.getInt(c.getColumnIndex("id"));
            azanModel model = new azanModel();
            model.setId(id);
            model.setCaption(caption);
            model.setLink(link);
            azanList.add(model);
        }
        c.close();
        return azanList;
    }

    private Cursor getMoazenByIdCursor(int azan_id) {
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "azanChapters.id,\n" +
                "azanChapters.Caption,\n" +
                "azanChapters.link\n" +
                "FROM\n" +
                "azanChapters\n" +
                "WHERE\n" +
                "azanChapters.id = " + azan_id
                , null);
        return cursor;
    }

    /**
     * Fills a single azanModel from the matching row. If several rows matched, the last one wins;
     * with no match the model keeps its default field values.
     */
    public azanModel getMoazen(int number){
        azanModel model = new azanModel();
        Cursor c = getMoazenByIdCursor(number);
        while (c.moveToNext()) {
            String link = c.getString(c.getColumnIndex("link"));
            String caption = c.getString(c.getColumnIndex("Caption"));
            int id = c.getInt(c.getColumnIndex("id"));
            model.setId(id);
            model.setCaption(caption);
            model.setLink(link);
        }
        c.close();
        return model;
    }

    /**
     * Lists every DuaCategory row as a duaModel carrying only id and caption, leaving link unset.
     */
    public ArrayList<duaModel> getList(){
        ArrayList<duaModel> duaModelArrayList = new ArrayList<>();
        Cursor c = getCursorOfDua();
        while (c.moveToNext()) {
            String caption = c.getString(c.getColumnIndex("Caption"));
            int id = c.getInt(c.getColumnIndex("id"));
            duaModel dua = new duaModel();
            dua.setId(id);
            dua.setCaption(caption);
            duaModelArrayList.add(dua);
        }
        c.close();
        return duaModelArrayList;
    }


    private Cursor getCursorOfDua() {
        Cursor cursor = G.databaseDua.rawQuery("SELECT\n" +
                "DuaCategory.id,\n" +
                "DuaCategory.Caption\n" +
                "FROM\n" +
                "DuaCategory", null);
        return cursor;
    }


    /**
     * Only the part before the first slash is created, with a single mkdir. For example, a link
     * like a/b.mp3 creates just a under getFilesDir(), and a link without a slash creates nothing.
     */
    private void createFolder(String link){
        if (link.contains("/")){
            int length = link.indexOf("/");
            String folder = link.substring(0,length);
            File direct = new File(G.context.getFilesDir(), folder);
            if(!direct.exists()) {
                direct.mkdir();
            }
        }
    }

    /**
     * Takes a full path, unlike deleteFile, which takes a link relative to getFilesDir().
     */
    private boolean fileExist(String fname){
        File file = new File(fname);
        return file.exists();
    }

    private void deleteFile(String link){
        File direct = new File(G.context.getFilesDir() +"/"+ link);
        if(direct.exists()) {
            direct.delete();
        }
    }


}
