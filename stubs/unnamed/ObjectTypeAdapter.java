// Stand-in for Gson's ObjectTypeAdapter: keeps its Gson and number strategy; reading JSON is not here.
package unnamed;

public final class ObjectTypeAdapter extends TypeAdapter {
    public final Gson gson;
    public final int mode;

    public ObjectTypeAdapter(Gson gson, int mode) {
        this.gson = gson;
        this.mode = mode;
    }
}
