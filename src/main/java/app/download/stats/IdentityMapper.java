package app.download.stats;

/**
 * Returns the given state code unchanged.
 */
public class IdentityMapper {

    /**
     * Passes the code through unchanged.
     */
    public int map(int state){

        return  state;
    }
}
