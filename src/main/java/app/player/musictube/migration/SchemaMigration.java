/*
 * Realm migration that, when upgrading from schema version 1 or below, adds missing columns to the
 * LocalConvertItem, VideoItem and Algorithm classes. A class is skipped if the schema does not
 * have it, and each field is added only if the class lacks a field of that name. Running it on a
 * partly migrated schema therefore adds only what is missing.
 */
package app.player.musictube.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Set;

public class SchemaMigration  implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        // Versions 0 and 1 both take this path; any later oldVersion makes the migration a no-op.
        if (oldVersion <= 1) {
            this.migrateItems(schema);
            RealmObjectSchema algorithmSchema = schema.get("Algorithm");
            if(null != algorithmSchema) {
                // Field names are read once, before anything is added, so each check compares
                // against the class as it stood before this step.
                Set<String> columns = algorithmSchema.getFieldNames();
                if(!columns.contains("scriptHash")) {
                    algorithmSchema.addField("scriptHash", String.class);
                }

                if(!columns.contains("createdAt")) {
                    algorithmSchema.addField("createdAt", long.class);
                }
            }
        }
    }

    private void migrateItems(RealmSchema schema) {
        this.migrateLocalConvertItem(schema);
        this.migrateVideoItem(schema);
    }

    /**
     * Adds two int fields, one boolean field and two String fields; addField with a primitive type
     * creates a required column.
     */
    private void migrateLocalConvertItem(RealmSchema schema){
        final String className = "LocalConvertItem";
        RealmObjectSchema convertItem = schema.get(className);
        if(convertItem == null) return;
        Set<String> columns = convertItem.getFieldNames();


        if(!columns.contains("startSeconds")){
            convertItem.addField("startSeconds", int.class);
        }
        if(!columns.contains("endSeconds")){
            convertItem.addField("endSeconds", int.class);
        }
        if(!columns.contains("isLocalConvert")){
            convertItem.addField("isLocalConvert", boolean.class);
        }
        if(!columns.contains("localConvertFilePath")){
            convertItem.addField("localConvertFilePath", String.class);
        }
        if(!columns.contains("thumbnail")){
            convertItem.addField("thumbnail", String.class);
        }

    }

    private void migrateVideoItem(RealmSchema schema){
        final String className = "VideoItem";
        RealmObjectSchema videoItem = schema.get(className);
        if(videoItem == null) return;
        Set<String> columns = videoItem.getFieldNames();
        if(!columns.contains("isLive")) {
            videoItem.addField("isLive", boolean.class);
        }
        if(!columns.contains("videosCount")){
            videoItem.addField("videosCount", long.class);
        }
        if(!columns.contains("isPlaylist")){
            videoItem.addField("isPlaylist", boolean.class);
        }

    }

}
