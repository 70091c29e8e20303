package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * A person in a list on a user profile. It is a person record; only its own type tells the
 * profile list to show it as a person row.
 */
public class LidiItem extends OsobnostItem {

    /**
     * Declared again because every Serializable class has its own stream identity.
     */
    private static final long serialVersionUID = -3648786766505580345L;

}
