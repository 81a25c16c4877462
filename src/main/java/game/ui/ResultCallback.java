package game.ui;

/** A Callback written with onResult; the loaders call onLoaded, which hands the result on. */
public interface ResultCallback extends Callback {
}
