/*
 * Reads and writes IDBModel instances as binary data streams, in files located through
 * StorageFiles. load tags the model with its input type and resets it, then fills it from a file
 * for app-cache and push-id models. save writes back only models whose input type is file. Both
 * return false instead of throwing when no stream can be opened, while I/O errors from reading or
 * writing propagate.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import com.drarivik.ShouJiKong.AndroidDaemon.db.model.AppCacheModel;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.IDBModel;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.IDBModel.InputType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.model.ModelType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ModelPersister {
  /**
   * Created lazily by getInstance, but load and save are static and do not use it.
   */
  private static ModelPersister instance = null;

  private ModelPersister() {
  }

  public static synchronized ModelPersister getInstance() {
    if (instance == null) {
      instance = new ModelPersister();
    }
    return instance;
  }

  public static boolean load(IDBModel model, InputType type) throws IOException {
    if (InputType.Input_Unknown == type) {
      return false;
    }

    // For any type except unknown, the type is set and the model reset before the database check.
    // A database-typed model therefore comes back reset, with the result false.
    model.setInputType(type);
    model.reset();

    if (InputType.Input_From_Database == type) {
      return false;
    }

    String pathName = null;
    boolean usePath = false;
    ModelType modelType = model.getModelType();
    // Any other model type leaves usePath false, and load returns false.
    switch (modelType) {
      case Model_AppCache:
        if (model.getInputType() == InputType.Input_From_File) {
          String title = ((AppCacheModel) model).getTitle();
          // The file path is derived from the model's title; see StorageFiles.getDataFilePath.
          pathName = StorageFiles.getInstance().getDataFilePath(title);
          usePath = true;
        }
        break;
      case Model_PushServiceID:
        if (model.getInputType() == InputType.Input_From_File) {
          pathName = StorageFiles.getInstance().getPushIdFilePath();
          usePath = true;
        }
        break;
    }

    InputStream is = null;
    if (usePath) {
      is = StorageFiles.getInstance().openInputStream(pathName);
    }

    // The stream is null when the path is null or empty, or when the file does not exist.
    if (is == null) {
      return false;
    }
    DataInputStream dis = new DataInputStream(is);
    model.readFields(dis);
    is.close();
    dis.close();
    return true;
  }

  public static boolean save(IDBModel model) throws IOException {
    InputType inputType = model.getInputType();
    // Models loaded from a resource are never written. Database-typed models pass this check but
    // skip the write below and still return true.
    if ((InputType.Input_Unknown == inputType) || (InputType.Input_From_Resource == inputType)) {
      return false;
    }

    OutputStream os = null;
    if (InputType.Input_From_File == inputType) {

      ModelType modelType = model.getModelType();
      switch (modelType) {
        case Model_AppCache:
          if (model.getInputType() == InputType.Input_From_File) {
            String title = ((AppCacheModel) model).getTitle();
            String path = StorageFiles.getInstance().getDataFilePath(title);
            // The stream opens with append off, so the model overwrites the file from the start.
            os = StorageFiles.getInstance().openOutputStream(path);
          }
          break;
        case Model_PushServiceID:
          if (model.getInputType() == InputType.Input_From_File) {
            String path = StorageFiles.getInstance().getPushIdFilePath();
            path = StorageFiles.getInstance().getPushIdFilePath();
            os = StorageFiles.getInstance().openOutputStream(path);
          }
          break;
      }

      if (os == null) {
        return false;
      }
      DataOutputStream dos = new DataOutputStream(os);
      model.writeFields(dos);
      dos.flush();
      dos.close();
      os.close();
    }
    return true;
  }
}
