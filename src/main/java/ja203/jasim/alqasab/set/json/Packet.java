/*
 * Wraps messages both ways: the inner object is turned into JSON text and stored in data, and the
 * Packet itself is then serialized, so data travels as an escaped string. An id that is never set
 * stays 0.
 */
package ja203.jasim.alqasab.set.json;

/**
 * One websocket frame: the packet id and the JSON text of what it carries. A reply carries the id
 * of its request.
 */
public class Packet {
    private int id;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
