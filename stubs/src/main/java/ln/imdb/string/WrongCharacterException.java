// Stand-in for the framework's name check exception: a model key name holds a forbidden character.
package ln.imdb.string;

public class WrongCharacterException extends Exception {

    public WrongCharacterException(String message) {
        super(message);
    }
}
