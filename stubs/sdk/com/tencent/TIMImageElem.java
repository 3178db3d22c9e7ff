// Stand-in for the Tencent IM SDK: an image element; it offers a thumbnail and the original, both the local file.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private final String id = UUID.randomUUID().toString().replace("-", "");
    private String path;
    private int level;

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TIMImage> getImageList() {
        List<TIMImage> list = new ArrayList<TIMImage>();
        if (path != null) {
            // Unlike the Tencent IM SDK, thumbnail and original both point at the same file.
            list.add(new TIMImage(TIMImageType.Thumb, id + "_thumb", path));
            list.add(new TIMImage(TIMImageType.Original, id + "_original", path));
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
