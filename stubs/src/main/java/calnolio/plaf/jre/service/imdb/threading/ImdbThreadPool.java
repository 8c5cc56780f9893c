// Stand-in for the framework's database thread pool: plain, accesses run on the calling thread.
package calnolio.plaf.jre.service.imdb.threading;

public class ImdbThreadPool {

    public ImdbThreadPool(String name) {
    }
}
