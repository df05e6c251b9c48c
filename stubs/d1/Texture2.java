/* Stand-in for the engine's texture (libGDX Texture) under the name fontrender.Drawer takes; d1.m_2 is the same
 * type and holds its members. */
package d1;

public class Texture2 {
}
