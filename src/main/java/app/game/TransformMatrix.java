package app.game;

/**
 * Its simple name is a GLSL identifier in the shaders that SceneRenderer builds.
 */
public class TransformMatrix
{
}
