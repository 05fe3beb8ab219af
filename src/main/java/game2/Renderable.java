/*
 * Declares an empty abstract base type with no fields or methods.
 */
package game2;

public abstract class Renderable
{
}
